package com.garnedor.speedcode.model.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;

import java.io.IOException;

/**
 * <p>
 * 获取模型数据
 * </p>
 *
 */
public interface DataModelInfoService {

    /**
     * 根据id获取模型数据
     *
     * @param id 模型id
     * @throws IOException,LcdpException
     */
    DataModelBase getDataModelBase(String id) throws IOException, LcdpException;
}
