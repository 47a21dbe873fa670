package com.garnedor.speedcode.datasource.service;

/**
 * <p>
 * Description: 对外的数据对象转换服务
 * </p>
 */

public interface DataModelFileService {
}
