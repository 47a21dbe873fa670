/*
 * Declares the operations for reading data source metadata: table info from a given configuration,
 * the default database type string, the configured data source list, the tenant list and the
 * tenant default entry.
 */
package com.garnedor.speedcode.datasource.service;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.datasource.config.DataSourceConfig;
import com.garnedor.speedcode.datasource.config.DatasourceConfigDTO;
import com.garnedor.speedcode.datasource.model.TableInfo;

import java.io.IOException;
import java.util.List;

/**
 * Only the table query takes input, a config and a returnViews flag, and it declares
 * LcdpException; the list and tenant methods take no arguments and declare IOException.
 */
public interface DataSourceService {
    /**
     * @description: 获取数据源数据
     * @param: DataSourceConfig dataSourceConfig
     */
    public List<TableInfo> getDataSourceInfo(DataSourceConfig dataSourceConfig,boolean returnViews) throws LcdpException;

    /**
     * @description: 获取默认数据库类型配置
     */
    public String defaultDBTypeConfig();

    /**
     * @description: 获取数据源列表
     * @return: List<DatasourceConfigDTO>
     */
    public List<DatasourceConfigDTO> getDataSourceList() throws IOException;

    /**
     * @description: 获取租户列表
     * @return: List<DatasourceConfigDTO>
     */
    public List<DatasourceConfigDTO> getTenantList() throws IOException;

    /**
     * @description: 获取租户默认数据源
     * @return: DatasourceConfigDTO
     */
    public DatasourceConfigDTO getTenantDefault() throws IOException;
}
