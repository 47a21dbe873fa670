package com.garnedor.speedcode.datasource.config;

import com.garnedor.speedcode.datasource.config.rules.DbColumnType;

/**
 * <p>
 * 数据库字段类型转换接口
 * </p>
 *
 */
public interface ITypeConvert {

    /**
     * 执行类型转换
     *
     * @param fieldType 字段类型
     * @return
     */
    DbColumnType processTypeConvert(String fieldType);

}
