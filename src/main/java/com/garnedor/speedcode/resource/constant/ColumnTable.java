/*
 * Plain bean describing one column from a view's SQL together with the table it belongs to: the
 * table name and alias, the column name and alias, and a flag for a wildcard column. The string
 * fields start null and are set only through setters; the class does no parsing itself.
 */
package com.garnedor.speedcode.resource.constant;


/**
 * 视图sql中的列及其所属表
 */
public class ColumnTable {

    /**
     * 表名
     */
    private String tableName;

    /**
     * 表别名
     */
    private String tableAlias;

    /**
     * 列名
     */
    private String columnName;

    /**
     * 列别名
     */
    private String columnAlias;

    /**
     * 是否为 * 列
     */
    private boolean allColumn;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnAlias() {
        return columnAlias;
    }

    public void setColumnAlias(String columnAlias) {
        this.columnAlias = columnAlias;
    }

    public boolean isAllColumn() {
        return allColumn;
    }

    /**
     * Defaults to false, as boolean fields do, until this is called.
     */
    public void setAllColumn(boolean allColumn) {
        this.allColumn = allColumn;
    }
}
