package com.garnedor.speedcode.app;

import com.garnedor.speedcode.datasource.FormDesignDataSource;

import java.util.List;

/**
 * 应用信息接口
 *
 */
public interface IApp {


    /**
     * 通过应用id获得一条应用信息
     *
     * @param appId 应用id
     * @return com.garnedor.speedcode.app.FormDesignAppInfo
     */
    FormDesignAppInfo getAppInfo(String appId);


    /**
     * 通过应用id获得该id的应用所使用的数据库名称
     *
     * @param appId 应用id
     * @return java.lang.String
     */
    String getDBNameByAppId(String appId);


    /**
     * 获得某个应用的默认数据库信息
     *
     * @param appId 应用id
     * @return com.garnedor.speedcode.datasource.FormDesignDataSource
     */
    FormDesignDataSource getDefaultByAppId(String appId);

    /**
     * 根据租户id 获得所有的，未删除的应用信息
     *
     * @param tenantCode 租户id
     * @return java.util.List<com.garnedor.speedcode.app.FormDesignAppInfo>
     */
    List<FormDesignAppInfo> listAppInfo(String tenantCode);

    /**
     * 根据租户id 获得所有的应用信息
     *
     * @param tenantCode 租户id
     * @return java.util.List<com.garnedor.speedcode.app.FormDesignAppInfo>
     */
    List<FormDesignAppInfo> listAllAppInfo(String tenantCode);

}
