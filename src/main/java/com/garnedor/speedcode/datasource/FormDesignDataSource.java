/*
 * Plain holder for one data source's identity and connection settings: id, display name, driver
 * class, JDBC URL, login name, password and remark. Each setter stores its value and each getter
 * returns it unchanged, with no checks, so any field stays null until it is set.
 */
package com.garnedor.speedcode.datasource;

/**
 * 数据源信息
 */
public class FormDesignDataSource {

    /**
     * 数据源id
     */
    private String dbId;

    /**
     * 数据源名称
     */
    private String dbName;

    /**
     * 驱动类
     */
    private String driverClass;

    /**
     * jdbc连接地址
     */
    private String jdbcUrl;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 密码
     */
    private String password;

    /**
     * 备注
     */
    private String remark;

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The value is returned exactly as stored, with no masking or encoding here. Anything that
     * logs or serializes this object carries the password along with it.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
