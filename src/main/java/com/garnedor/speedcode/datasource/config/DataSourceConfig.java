/*
 * Connection settings for reading table information from a database, plus a method that opens a
 * JDBC connection from them. Setters fill the fields. initConn then loads the class named by
 * driverName and hands url, username and password to DriverManager, so those four must be set
 * first. The schema name is fixed, not stored.
 */
package com.garnedor.speedcode.datasource.config;


import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

/**
 * 读取数据库表信息用的连接配置
 */
public class DataSourceConfig {

    /**
     * 数据源类型
     */
    private List<String> dbType;

    /**
     * 具体的数据库类型，选择处理bean及sql模板
     */
    private String dbTypeCustom;

    /**
     * 数据库名
     */
    private String dbName;

    /**
     * jdbc连接地址
     */
    private String url;

    /**
     * 驱动类名
     */
    private String driverName;

    /**
     * 用户名
     */
    private String username;

    /**
     * 密码
     */
    private String password;

    public List<String> getDbType() {
        return dbType;
    }

    public void setDbType(List<String> dbType) {
        this.dbType = dbType;
    }

    public String getDbTypeCustom() {
        return dbTypeCustom;
    }

    public void setDbTypeCustom(String dbTypeCustom) {
        this.dbTypeCustom = dbTypeCustom;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 模式名，类PostgreSQL数据库读取表信息时使用，默认public
     */
    public String getSchemaname() {
        // The value is the same whatever fields have been set; dbName has no effect on it.
        return "public";
    }

    /**
     * 按驱动类名加载驱动并打开连接
     *
     * @return 数据库连接
     * @throws ClassNotFoundException 驱动不存在
     * @throws SQLException           连接失败
     */
    public Connection initConn() throws ClassNotFoundException, SQLException {
        // A null name throws NullPointerException and an unknown name throws
        // ClassNotFoundException, both before any connection is attempted.
        Class.forName(driverName);
        // Each call opens a new connection, which the caller owns and must close.
        return DriverManager.getConnection(url, username, password);
    }
}
