/*
 * Stand-in (stubs/) for engine.oracle.service.IOracleLrMetadataManageTableService of the maker's metadata
 * engine, which can't be had here. Only the members that the project's code calls.
 */

package com.garnedor.engine.oracle.service;

import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.engine.metadata.model.TableStructure;

import java.util.List;

/**
 * 表结构导出
 */
public interface IOracleLrMetadataManageTableService {

    /**
     * 读出一个数据源中若干张表的结构
     *
     * @param datasourceName 数据源名称
     * @param tenantId       租户id
     * @param tableNames     表名
     */
    TableStructure exportTableStructure(String datasourceName, String tenantId, List<String> tableNames) throws EngineException;
}
