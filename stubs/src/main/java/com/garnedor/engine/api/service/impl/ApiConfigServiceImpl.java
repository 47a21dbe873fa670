/*
 * Stand-in (stubs/) for engine.api.service.impl.ApiConfigServiceImpl of the maker's API engine, which can't
 * be had here. Publishing registers the API: what it is given is kept (by business id; publishing the same
 * business id again replaces it), and a published GET API (the form query, e.g. the <api>/info that page
 * records are read from) is served on this program: its single-table query service reads the record from
 * its table over JDBC.
 */

package com.garnedor.engine.api.service.impl;

import com.garnedor.engine.api.model.ApiMetadata;
import com.garnedor.engine.api.service.ApiConfigService;
import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.engine.metadata.service.impl.MysqlMetadataConfigServiceImpl;
import com.garnedor.engine.metadata.util.EngineSpringUtil;
import com.garnedor.engine.rvm.model.VersionStrategy;
import com.garnedor.hussar.response.ApiResponse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 接口发布：登记发布的接口，GET 接口（表单查询）在本程序上提供
 */
@Service
public class ApiConfigServiceImpl implements ApiConfigService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApiConfigServiceImpl.class);

    private static final String GET = "GET ";

    /**
     * 已发布的接口：业务id -> 发布内容
     */
    private final Map<String, Map<String, Object>> apis = new LinkedHashMap<>();

    private final MysqlMetadataConfigServiceImpl metadataConfigService;

    public ApiConfigServiceImpl(MysqlMetadataConfigServiceImpl metadataConfigService) {
        this.metadataConfigService = metadataConfigService;
    }

    @Override
    public void publish(String protocol, String businessId, String version, String engineName, String engineCode, ApiMetadata metadata,
                        String remark) throws EngineException {
        publish(protocol, businessId, version, engineName, engineCode, metadata, remark, null);
    }

    @Override
    public synchronized void publish(String protocol, String businessId, String version, String engineName, String engineCode,
                                     ApiMetadata metadata, String remark, VersionStrategy strategy) throws EngineException {
        if (StringUtils.isEmpty(businessId) || StringUtils.isEmpty(engineCode)) {
            throw new EngineException("接口发布缺少业务id或服务id");
        }
        Map<String, Object> api = new LinkedHashMap<>();
        api.put("protocol", protocol);
        api.put("version", version);
        api.put("engineName", engineName);
        api.put("engineCode", engineCode);
        api.put("metadata", metadata);
        api.put("remark", remark);
        api.put("strategy", strategy);
        boolean replaced = apis.put(businessId, api) != null;
        if (!replaced && businessId.startsWith(GET)) {
            RequestMappingHandlerMapping handlerMapping = (RequestMappingHandlerMapping) EngineSpringUtil.getBean("requestMappingHandlerMapping");
            handlerMapping.registerMapping(RequestMappingInfo.paths(businessId.substring(GET.length())).methods(RequestMethod.GET)
                    .options(handlerMapping.getBuilderConfiguration()).build(), this, ReflectionUtils.findMethod(ApiConfigServiceImpl.class, "get", HttpServletRequest.class));
        }
        LOGGER.info("{}接口 {}（{} -> {}）", replaced ? "重新发布" : "发布", businessId, engineName, engineCode);
    }

    /**
     * 已发布的 GET 接口：按请求参数执行其数据服务，答出读到的记录
     */
    @ResponseBody
    public ApiResponse<Map<String, Object>> get(HttpServletRequest request) throws EngineException {
        Map<String, Object> api;
        synchronized (this) {
            api = apis.get(GET + request.getRequestURI().substring(request.getContextPath().length()));
        }
        Map<String, String> params = new HashMap<>();
        request.getParameterMap().forEach((name, values) -> params.put(name, values[0]));
        return ApiResponse.success(metadataConfigService.selectOne((String) api.get("engineCode"), params));
    }
}
