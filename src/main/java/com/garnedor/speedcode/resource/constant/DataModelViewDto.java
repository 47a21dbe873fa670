/*
 * Carries the inputs for testing a view model's SQL: the data source name, the database types, the
 * database name, the user name and the SQL text. All fields start null and are plain get/set
 * properties with no checks.
 */
package com.garnedor.speedcode.resource.constant;


import java.util.List;

/**
 * 视图模型sql测试参数
 */
public class DataModelViewDto {

    /**
     * 数据源名称
     */
    private String name;

    /**
     * 数据库类型
     */
    private List<String> dbType;

    /**
     * 数据库名
     */
    private String dbname;

    /**
     * 用户名
     */
    private String username;

    /**
     * 视图sql
     */
    private String viewSql;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * dbType is a list rather than a single value, and the getter returns the same list that was
     * set.
     */
    public List<String> getDbType() {
        return dbType;
    }

    public void setDbType(List<String> dbType) {
        this.dbType = dbType;
    }

    public String getDbname() {
        return dbname;
    }

    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getViewSql() {
        return viewSql;
    }

    public void setViewSql(String viewSql) {
        this.viewSql = viewSql;
    }
}
