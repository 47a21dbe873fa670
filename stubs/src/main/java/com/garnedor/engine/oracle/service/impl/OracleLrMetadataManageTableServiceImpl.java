/*
 * Stand-in (stubs/) for the maker's metadata engine implementation of IOracleLrMetadataManageTableService,
 * which can't be had here. It reads the tables over JDBC on the named data source.
 */

package com.garnedor.engine.oracle.service.impl;

import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.engine.metadata.model.TableStructure;
import com.garnedor.engine.metadata.service.impl.EngineDataSources;
import com.garnedor.engine.oracle.service.IOracleLrMetadataManageTableService;
import com.garnedor.speedcode.datasource.FormDesignDataSource;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 表结构导出
 */
@Service
public class OracleLrMetadataManageTableServiceImpl implements IOracleLrMetadataManageTableService {

    private final EngineDataSources dataSources;

    public OracleLrMetadataManageTableServiceImpl(EngineDataSources dataSources) {
        this.dataSources = dataSources;
    }

    @Override
    public TableStructure exportTableStructure(String datasourceName, String tenantId, List<String> tableNames) throws EngineException {
        FormDesignDataSource dataSource = dataSources.findByName(datasourceName);
        if (dataSource == null) {
            throw new EngineException("数据源不存在：" + datasourceName);
        }
        return new TableStructure(datasourceName, tenantId, dataSources.readTables(dataSource, tableNames));
    }
}
