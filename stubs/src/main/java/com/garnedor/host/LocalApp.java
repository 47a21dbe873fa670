/*
 * Stand-in (stubs/) for the host's implementation of IApp, which can't be had here: this
 * machine has one application (LocalHost) in one tenant, using the host's default data source.
 */

package com.garnedor.host;

import com.garnedor.speedcode.app.FormDesignAppInfo;
import com.garnedor.speedcode.app.IApp;
import com.garnedor.speedcode.datasource.FormDesignDataSource;
import com.garnedor.speedcode.datasource.IDataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 宿主的应用
 */
@Service
public class LocalApp implements IApp {

    private final IDataSource dataSources;

    public LocalApp(IDataSource dataSources) {
        this.dataSources = dataSources;
    }

    @Override
    public FormDesignAppInfo getAppInfo(String appId) {
        return LocalHost.APP_ID.equals(appId) ? app() : null;
    }

    @Override
    public String getDBNameByAppId(String appId) {
        FormDesignDataSource dataSource = getDefaultByAppId(appId);
        return dataSource == null ? null : dataSource.getDbName();
    }

    @Override
    public FormDesignDataSource getDefaultByAppId(String appId) {
        return LocalHost.APP_ID.equals(appId) ? dataSources.getDefaultByTenantCode(LocalHost.TENANT_ID) : null;
    }

    @Override
    public List<FormDesignAppInfo> listAppInfo(String tenantCode) {
        return listAllAppInfo(tenantCode);
    }

    @Override
    public List<FormDesignAppInfo> listAllAppInfo(String tenantCode) {
        return LocalHost.TENANT_ID.equals(tenantCode) ? new ArrayList<>(Collections.singletonList(app())) : new ArrayList<>();
    }

    private static FormDesignAppInfo app() {
        FormDesignAppInfo app = new FormDesignAppInfo();
        app.setName(LocalHost.APP_NAME);
        app.setEnglishName(LocalHost.APP_ENGLISH_NAME);
        app.setTenantId(LocalHost.TENANT_ID);
        return app;
    }
}
