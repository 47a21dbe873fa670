/*
 * Stand-in (stubs/) for engine.metadata.service.DynamicDataSourceService of the maker's metadata engine,
 * which can't be had here. Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.service;

import com.garnedor.engine.metadata.model.TLrDatasourceTable;

/**
 * 切换当前线程的数据源
 */
public interface DynamicDataSourceService {

    /**
     * 切换到给定名称的数据源
     */
    void switchDataSource(TLrDatasourceTable datasourceTable);

    /**
     * 回到切换前的数据源
     */
    void clearDataSourceType();
}
