/*
 * Stand-in (stubs/) for engine.metadata.model.InputColumnVO of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.model;

/**
 * 数据服务的入参字段
 */
public class InputColumnVO {

    /**
     * 字段别名
     */
    private String columnAliasDefined;

    /**
     * 字段名
     */
    private String columnName;

    /**
     * 字段id
     */
    private String inColumnId;

    /**
     * 字段类型
     */
    private String inColumnType;

    /**
     * 与前一条件的连接符
     */
    private String inConnectFlag;

    /**
     * 条件字典编码
     */
    private long inDictCode;

    /**
     * 表id
     */
    private String inTableId;

    /**
     * 条件
     */
    private String inputWhere;

    /**
     * 表名
     */
    private String tableName;

    /**
     * 入参类型
     */
    private String type;

    /**
     * 条件符号
     */
    private String whereFlag;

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

    public void setInColumnId(String inColumnId) {
        this.inColumnId = inColumnId;
    }

    public void setInColumnType(String inColumnType) {
        this.inColumnType = inColumnType;
    }

    public void setInConnectFlag(String inConnectFlag) {
        this.inConnectFlag = inConnectFlag;
    }

    public void setInDictCode(long inDictCode) {
        this.inDictCode = inDictCode;
    }

    public void setInTableId(String inTableId) {
        this.inTableId = inTableId;
    }

    public void setInputWhere(String inputWhere) {
        this.inputWhere = inputWhere;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWhereFlag(String whereFlag) {
        this.whereFlag = whereFlag;
    }

}
