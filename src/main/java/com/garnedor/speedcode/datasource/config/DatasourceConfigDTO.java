/*
 * Data source settings as passed to and from callers: identity, description, a type list, host,
 * port, database name, credentials, and an address for interface-type sources. Host and port stay
 * separate strings, and nothing here joins them into a connection URL. Each accessor only stores
 * or returns its field, with no validation.
 */
package com.garnedor.speedcode.datasource.config;


import java.util.List;

/**
 * 数据源配置
 */
public class DatasourceConfigDTO {

    /**
     * 数据源id
     */
    private String id;

    /**
     * 数据源名称
     */
    private String name;

    /**
     * 描述
     */
    private String desc;

    /**
     * 数据源类型，首位为分类（DATABASE、RESTFUL...），次位为数据库类型
     */
    private List<String> dbType;

    /**
     * 主机
     */
    private String host;

    /**
     * 端口
     */
    private String port;

    /**
     * 数据库名
     */
    private String dbName;

    /**
     * 用户名
     */
    private String username;

    /**
     * 密码
     */
    private String password;

    /**
     * 接口类数据源的地址
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getDbType() {
        return dbType;
    }

    /**
     * The caller's list itself is stored, not a copy, so later changes to that list show through
     * getDbType.
     */
    public void setDbType(List<String> dbType) {
        this.dbType = dbType;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * The port is kept as text. Nothing here parses it or checks its range, so a non-numeric value
     * is accepted as is.
     */
    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
