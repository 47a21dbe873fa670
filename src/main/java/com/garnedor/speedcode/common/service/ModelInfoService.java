package com.garnedor.speedcode.common.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.model.ModelInfo;

import java.io.IOException;

/**
 * <p>
 * 系统配置 服务类
 * </p>
 *
 */
public interface ModelInfoService {
    /**
     * 更新配置
     * @param modelInfo 存储的配置
     * @return 是否成功
     */
    boolean save(ModelInfo modelInfo) throws IOException, LcdpException;

    /**
     * 获取配置
     * @return modelInfo 存储的配置
     */
    ModelInfo get() throws IOException, LcdpException;

    /**
     * 复制通用元模型，用于初始化
     * @return 是否成功
     */
    Boolean setModels() throws IOException, LcdpException;

}
