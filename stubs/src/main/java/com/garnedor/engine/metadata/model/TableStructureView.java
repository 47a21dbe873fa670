/*
 * Stand-in (stubs/) for engine.metadata.model.TableStructureView of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls (getters also for the JSON that
 * DataModelDataServiceImpl makes of it: comments, primarys, dataType).
 */

package com.garnedor.engine.metadata.model;

/**
 * 数据库中一个字段的结构（视图解析用）
 */
public class TableStructureView {

    /**
     * 表名
     */
    private String tableName;

    /**
     * 字段名
     */
    private String columnName;

    /**
     * 字段类型
     */
    private String dataType;

    /**
     * 字段注释
     */
    private String comments;

    /**
     * 是否主键：Y/N
     */
    private String primarys;

    /**
     * 默认值
     */
    private String dataDefaultValue;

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

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPrimarys() {
        return primarys;
    }

    public void setPrimarys(String primarys) {
        this.primarys = primarys;
    }

    public String getDataDefaultValue() {
        return dataDefaultValue;
    }

    public void setDataDefaultValue(String dataDefaultValue) {
        this.dataDefaultValue = dataDefaultValue;
    }

}
