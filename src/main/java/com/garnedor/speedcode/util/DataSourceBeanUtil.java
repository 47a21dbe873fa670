/*
 * Looks up a DataSourceHandler bean in the Spring context by bean name; the private constructor
 * keeps this static helper from being instantiated.
 */
package com.garnedor.speedcode.util;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.filter.DataSourceHandler;

/**
 * 数据源Bean工具
 *
 */
public class DataSourceBeanUtil {

    private DataSourceBeanUtil() {

    }

    /**
     * 通过bean名称，获取对应的数据源处理bean
     *
     * @param beanName bean名称
     *
     */
    public static DataSourceHandler getDataSourceHandler(String beanName) throws LcdpException {
        // An empty name fails fast with NOT_FOUND_PROVIDE_VISITOR before the context is queried.
        if (ToolUtil.isEmpty(beanName)) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_PROVIDE_VISITOR, beanName);
        }
        Object dataSourceObj = SpringUtil.getBean(beanName);
        // A bean of another type makes this cast throw ClassCastException.
        return (DataSourceHandler) dataSourceObj;
    }
}
