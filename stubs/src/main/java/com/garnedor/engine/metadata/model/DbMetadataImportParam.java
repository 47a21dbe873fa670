/*
 * Stand-in (stubs/) for engine.metadata.model.DbMetadataImportParam of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls (getters also for what the stand-in engine reads back).
 */

package com.garnedor.engine.metadata.model;

import java.util.List;

/**
 * 从数据库导入表元数据的参数
 */
public class DbMetadataImportParam {

    /**
     * 数据源id
     */
    private String datasourceId;

    /**
     * 表名
     */
    private List<String> tableNames;

    /**
     * 操作用户id
     */
    private String userId;

    public String getDatasourceId() {
        return datasourceId;
    }

    public void setDatasourceId(String datasourceId) {
        this.datasourceId = datasourceId;
    }

    public List<String> getTableNames() {
        return tableNames;
    }

    public void setTableNames(List<String> tableNames) {
        this.tableNames = tableNames;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
