/*
 * Spring component that exposes the program's own spring.datasource url, username, password and
 * name through getters. Each value falls back to empty when its property is unset, so the getters
 * return an empty value rather than null in that case.
 */
package com.garnedor.speedcode.codegenerator.core.publish.util;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 系统默认数据源：本程序自身的数据源配置（spring.datasource）
 */
@Component
public class DefaultDataSource {

    /**
     * 连接地址
     */
    @Value("${spring.datasource.url:}")
    private String url;

    /**
     * 用户名
     */
    @Value("${spring.datasource.username:}")
    private String username;

    /**
     * 密码
     */
    @Value("${spring.datasource.password:}")
    private String password;

    /**
     * 数据库名
     */
    @Value("${spring.datasource.name:}")
    private String dbName;

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getDbName() {
        return dbName;
    }
}
