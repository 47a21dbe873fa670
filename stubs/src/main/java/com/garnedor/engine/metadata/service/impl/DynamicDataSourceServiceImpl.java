/*
 * Stand-in (stubs/) for the maker's metadata engine implementation of DynamicDataSourceService, which
 * can't be had here.
 */

package com.garnedor.engine.metadata.service.impl;

import com.garnedor.engine.metadata.model.TLrDatasourceTable;
import com.garnedor.engine.metadata.service.DynamicDataSourceService;
import com.garnedor.engine.metadata.util.DataSourceUtil;

import org.springframework.stereotype.Service;

/**
 * 通过 {@link DataSourceUtil} 切换当前线程的数据源
 */
@Service
public class DynamicDataSourceServiceImpl implements DynamicDataSourceService {

    @Override
    public void switchDataSource(TLrDatasourceTable datasourceTable) {
        DataSourceUtil.changeTempDs(datasourceTable.getDatasourceName());
    }

    @Override
    public void clearDataSourceType() {
        DataSourceUtil.poll();
    }
}
