package com.garnedor.speedcode.flow.auth.config.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.flow.auth.config.model.FlowAuth;

import java.util.List;
import java.util.Map;

/**
 * @Description 表单在线配置服务层接口
 */
public interface FlowAuthConfigService {

    /**
     * 获取权限配置
     *
     * @param formName
     * @param processKey
     * @param formType
     * @param taskDefinitionKey
     * @return
     */
    List<FlowAuth> getAllAuthConfigs(String formName,String processKey,String formType,String taskDefinitionKey);

    /**
     * 保存配置
     *
     * @param paramMap
     * @return
     * @throws LcdpException
     */
    SpeedCodeResponse<Void> saveAuthConfigs(Map<String, Object> paramMap) throws LcdpException;

    /**
     * 根据表单id获取权限配置
     *
     * @param formId
     * @param processKey
     * @param formType
     * @param taskDefinitionKey
     * @return
     * @throws LcdpException
     */
    List<FlowAuth> getAllAuthConfigsByFormId(String formId, String processKey, String formType, String taskDefinitionKey) throws LcdpException;
}
