package com.garnedor.speedcode.datasource.filter;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.datasource.config.DataSourceConfig;
import com.garnedor.speedcode.datasource.model.TableInfo;

import java.util.List;

/**
 * <p>
 * 数据源处理接口，实现类以 datasource.数据库类型 为bean名称
 * </p>
 */
public interface DataSourceHandler {

    /**
     * 读取数据库中的表及字段信息
     *
     * @param dataSourceConfig 数据源配置类
     * @param isExport         是否导出
     * @return 表信息的集合
     * @throws LcdpException 公共异常
     */
    List<TableInfo> DatabaseProcessing(DataSourceConfig dataSourceConfig, boolean isExport) throws LcdpException;
}
