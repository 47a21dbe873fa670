/*
 * Stand-in (stubs/) for engine.api.service.ApiConfigService of the maker's API engine, which can't be had
 * here. Only the members that the project's code calls.
 */

package com.garnedor.engine.api.service;

import com.garnedor.engine.api.model.ApiMetadata;
import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.engine.rvm.model.VersionStrategy;

/**
 * 接口发布
 */
public interface ApiConfigService {

    /**
     * 发布一个接口
     *
     * @param protocol   协议（如 HTTP）
     * @param businessId 业务id，如 "POST /order/save"
     * @param version    接口版本，null 为引擎默认
     * @param engineName 处理该接口的调用引擎（bean 名称）
     * @param engineCode 调用引擎中的服务id
     * @param metadata   业务元数据
     * @param remark     备注
     */
    void publish(String protocol, String businessId, String version, String engineName, String engineCode, ApiMetadata metadata,
                 String remark) throws EngineException;

    /**
     * 按给定的版本策略发布一个接口，策略为 null 时同 {@link #publish(String, String, String, String, String, ApiMetadata, String)}
     */
    void publish(String protocol, String businessId, String version, String engineName, String engineCode, ApiMetadata metadata,
                 String remark, VersionStrategy strategy) throws EngineException;
}
