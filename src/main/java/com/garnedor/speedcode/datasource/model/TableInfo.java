/*
 * Describes one table or view read from a database: name, comment, type, view flag, view SQL and
 * the list of TableField columns. The setter stores the list reference directly, so changes made
 * through the returned list show up in this object.
 */
package com.garnedor.speedcode.datasource.model;


import java.util.List;

/**
 * 数据库表信息
 */
public class TableInfo {

    /**
     * 表名
     */
    private String name;

    /**
     * 注释
     */
    private String comment;

    /**
     * 表类型
     */
    private String type;

    /**
     * 是否视图
     */
    private boolean view;

    /**
     * 视图sql
     */
    private String viewSql;

    /**
     * 字段集合
     */
    private List<TableField> fields;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Defaults to false. Nothing here ties viewSql to this flag, so either can be set without the
     * other.
     */
    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }

    public String getViewSql() {
        return viewSql;
    }

    public void setViewSql(String viewSql) {
        this.viewSql = viewSql;
    }

    /**
     * Returns null if setFields was never called, since no empty list is created by default.
     */
    public List<TableField> getFields() {
        return fields;
    }

    public void setFields(List<TableField> fields) {
        this.fields = fields;
    }
}
