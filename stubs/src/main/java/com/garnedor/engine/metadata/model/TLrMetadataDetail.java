/*
 * Stand-in (stubs/) for engine.metadata.model.TLrMetadataDetail of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls (getters also for what the stand-in engine reads back).
 */

package com.garnedor.engine.metadata.model;

import java.io.Serializable;

/**
 * 表元数据中的一个字段
 */
public class TLrMetadataDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 字段id
     */
    private String columnId;

    /**
     * 表id
     */
    private String tableId;

    /**
     * 表名
     */
    private String tableName;

    /**
     * 字段名
     */
    private String columnName;

    /**
     * 字段别名
     */
    private String columnNameAlias;

    /**
     * 字段中文名
     */
    private String columnChname;

    /**
     * 字段注释
     */
    private String columnComment;

    /**
     * 字段类型
     */
    private String columnType;

    /**
     * 字段长度
     */
    private String columnLength;

    /**
     * 小数位数
     */
    private Integer pointLength;

    /**
     * 默认值
     */
    private String defaultValue;

    /**
     * 是否主键：1是 0否
     */
    private Byte isPk;

    /**
     * 是否自增：1是 0否
     */
    private Byte isIncre;

    /**
     * 是否必填：1是 0否
     */
    private Byte isRequired;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 更新时的操作：add/edit/delete
     */
    private String operation;

    /**
     * 条件
     */
    private String inputWhere;

    /**
     * 更新策略
     */
    private String updateStrategy;

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnNameAlias() {
        return columnNameAlias;
    }

    public void setColumnNameAlias(String columnNameAlias) {
        this.columnNameAlias = columnNameAlias;
    }

    public String getColumnChname() {
        return columnChname;
    }

    public void setColumnChname(String columnChname) {
        this.columnChname = columnChname;
    }

    public String getColumnComment() {
        return columnComment;
    }

    public void setColumnComment(String columnComment) {
        this.columnComment = columnComment;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getColumnLength() {
        return columnLength;
    }

    public void setColumnLength(String columnLength) {
        this.columnLength = columnLength;
    }

    public Integer getPointLength() {
        return pointLength;
    }

    public void setPointLength(Integer pointLength) {
        this.pointLength = pointLength;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Byte getIsPk() {
        return isPk;
    }

    public void setIsPk(Byte isPk) {
        this.isPk = isPk;
    }

    public Byte getIsIncre() {
        return isIncre;
    }

    public void setIsIncre(Byte isIncre) {
        this.isIncre = isIncre;
    }

    public Byte getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(Byte isRequired) {
        this.isRequired = isRequired;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getInputWhere() {
        return inputWhere;
    }

    public void setInputWhere(String inputWhere) {
        this.inputWhere = inputWhere;
    }

    public String getUpdateStrategy() {
        return updateStrategy;
    }

    public void setUpdateStrategy(String updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

}
