/*
 * Stand-in (stubs/) for the host's implementation of IDataSource, which can't be had here:
 * the host's data sources are the one of the program's own configuration (spring.datasource), named after
 * its database, for this machine's one tenant and application.
 */

package com.garnedor.host;

import com.garnedor.speedcode.datasource.FormDesignDataSource;
import com.garnedor.speedcode.datasource.IDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.stereotype.Service;

/**
 * 宿主的数据源
 */
@Service
public class LocalDataSources implements IDataSource {

    private final FormDesignDataSource dataSource;

    public LocalDataSources(DataSourceProperties properties) {
        String url = properties.determineUrl();
        // jdbc:mariadb://host:3306/speedcode?x=y 的库名为 speedcode
        String database = StringUtils.substringAfterLast(StringUtils.substringBefore(url, "?"), "/");
        dataSource = new FormDesignDataSource();
        dataSource.setDbId(database);
        dataSource.setDbName(database);
        dataSource.setDriverClass(properties.determineDriverClassName());
        dataSource.setJdbcUrl(url);
        dataSource.setUserName(properties.determineUsername());
        dataSource.setPassword(properties.determinePassword());
        dataSource.setRemark("程序配置的数据源");
    }

    @Override
    public FormDesignDataSource getDefault() {
        return dataSource;
    }

    @Override
    public List<FormDesignDataSource> getList() {
        return list();
    }

    @Override
    public FormDesignDataSource getDefaultByTenantCode(String tenantCode) {
        return LocalHost.TENANT_ID.equals(tenantCode) ? dataSource : null;
    }

    @Override
    public List<FormDesignDataSource> getListByTenantCode(String tenantCode) {
        return LocalHost.TENANT_ID.equals(tenantCode) ? list() : new ArrayList<>();
    }

    @Override
    public List<FormDesignDataSource> getListByTenantCodeAndAppId(String tenantCode, String appId) {
        return LocalHost.TENANT_ID.equals(tenantCode) && LocalHost.APP_ID.equals(appId) ? list() : new ArrayList<>();
    }

    @Override
    public List<FormDesignDataSource> getAllTenantList() {
        return list();
    }

    private List<FormDesignDataSource> list() {
        return new ArrayList<>(Collections.singletonList(dataSource));
    }
}
