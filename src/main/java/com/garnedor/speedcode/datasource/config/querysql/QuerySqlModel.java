/*
 * Holds the two SQL templates one database type uses, one to list tables and one to list a table's
 * fields. Both are plain strings, returned unchanged and null until set.
 */
package com.garnedor.speedcode.datasource.config.querysql;


/**
 * 某种数据库查询表及字段的sql模板
 */
public class QuerySqlModel {

    /**
     * 查询表的sql模板
     */
    private String tableSqlTemplate;

    /**
     * 查询字段的sql模板
     */
    private String fieldSqlTemplate;

    public String getTableSqlTemplate() {
        return tableSqlTemplate;
    }

    public void setTableSqlTemplate(String tableSqlTemplate) {
        this.tableSqlTemplate = tableSqlTemplate;
    }

    public String getFieldSqlTemplate() {
        return fieldSqlTemplate;
    }

    public void setFieldSqlTemplate(String fieldSqlTemplate) {
        this.fieldSqlTemplate = fieldSqlTemplate;
    }
}
