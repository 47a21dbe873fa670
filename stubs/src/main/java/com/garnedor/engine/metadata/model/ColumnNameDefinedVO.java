/*
 * Stand-in (stubs/) for engine.metadata.model.ColumnNameDefinedVO of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.model;

import java.util.List;

/**
 * 多表保存时一张子表的字段定义
 */
public class ColumnNameDefinedVO {

    /**
     * 入参字段
     */
    private List<TLrMetadataDetail> inColumn;

    /**
     * 操作类型
     */
    private String mapperType;

    /**
     * 表id
     */
    private String tableId;

    /**
     * 表名
     */
    private String tableName;

    /**
     * 表别名
     */
    private String tableNamesAlias;

    public void setInColumn(List<TLrMetadataDetail> inColumn) {
        this.inColumn = inColumn;
    }

    public void setMapperType(String mapperType) {
        this.mapperType = mapperType;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setTableNamesAlias(String tableNamesAlias) {
        this.tableNamesAlias = tableNamesAlias;
    }

}
