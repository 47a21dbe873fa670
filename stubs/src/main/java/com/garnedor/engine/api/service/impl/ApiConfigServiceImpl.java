/*
 * Stand-in (stubs/) for engine.api.service.impl.ApiConfigServiceImpl of the maker's API engine, which can't
 * be had here. Publishing registers the API: what it is given is kept (by business id; publishing the same
 * business id again replaces it).
 */

package com.garnedor.engine.api.service.impl;

import com.garnedor.engine.api.model.ApiMetadata;
import com.garnedor.engine.api.service.ApiConfigService;
import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.engine.rvm.model.VersionStrategy;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 接口发布：登记发布的接口
 */
@Service
public class ApiConfigServiceImpl implements ApiConfigService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApiConfigServiceImpl.class);

    /**
     * 已发布的接口：业务id -> 发布内容
     */
    private final Map<String, Map<String, Object>> apis = new LinkedHashMap<>();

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
        LOGGER.info("{}接口 {}（{} -> {}）", replaced ? "重新发布" : "发布", businessId, engineName, engineCode);
    }
}
