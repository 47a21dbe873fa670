/*
 * Stand-in (stubs/) for engine.metadata.model.OutputColumnVO of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.model;

/**
 * 数据服务的出参字段
 */
public class OutputColumnVO {

    /**
     * 字段别名
     */
    private String columnAliasDefined;

    /**
     * 字段名
     */
    private String columnName;

    /**
     * 函数标识
     */
    private String functionFlag;

    /**
     * 出参别名
     */
    private String outColumnAlias;

    /**
     * 字段id
     */
    private String outColumnId;

    /**
     * 字段类型
     */
    private String outColumnType;

    /**
     * 字典编码
     */
    private long outDictCode;

    /**
     * 表id
     */
    private String outTableId;

    /**
     * 表名
     */
    private String tableName;

    public String getColumnAliasDefined() {
        return columnAliasDefined;
    }

    public void setColumnAliasDefined(String columnAliasDefined) {
        this.columnAliasDefined = columnAliasDefined;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setFunctionFlag(String functionFlag) {
        this.functionFlag = functionFlag;
    }

    public void setOutColumnAlias(String outColumnAlias) {
        this.outColumnAlias = outColumnAlias;
    }

    public void setOutColumnId(String outColumnId) {
        this.outColumnId = outColumnId;
    }

    public void setOutColumnType(String outColumnType) {
        this.outColumnType = outColumnType;
    }

    public void setOutDictCode(long outDictCode) {
        this.outDictCode = outDictCode;
    }

    public void setOutTableId(String outTableId) {
        this.outTableId = outTableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

}
