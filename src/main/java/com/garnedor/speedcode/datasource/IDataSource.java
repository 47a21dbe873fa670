package com.garnedor.speedcode.datasource;

import java.util.List;

/**
 * Lookups come in unscoped, tenant-scoped and tenant-plus-app forms. Pick the one that matches the
 * caller's scope. getList and getAllTenantList are separate methods, and nothing here says they
 * return the same set.
 */
public interface IDataSource {

    /**
     * 返回一个默认的数据源
     *
     * @return com.garnedor.speedcode.datasource.FormDesignDataSource
     */
    FormDesignDataSource getDefault();

    /**
     * 返回所有数据源列表
     *
     * @return java.util.List<com.garnedor.speedcode.datasource.FormDesignDataSource>
     */
    List<FormDesignDataSource> getList();

    /**
     * 根据传入的租户id返回对应的数据库信息
     *
     * @param tenantCode
     * @return com.garnedor.speedcode.datasource.FormDesignDataSource
     */
    FormDesignDataSource getDefaultByTenantCode(String tenantCode);

    /**
     * 根据传入的租户id返回所有数据库信息列表
     *
     * @param tenantCode
     * @return java.util.List<com.garnedor.speedcode.datasource.FormDesignDataSource>
     */
    List<FormDesignDataSource> getListByTenantCode(String tenantCode);


    /**
     * 根据选择的租户ID和应用ID找到该租户下的该应用配置的数据库信息列表
     *
     * @param tenantCode
     * @param appId
     * @return java.util.List<com.garnedor.speedcode.datasource.FormDesignDataSource>
     */
    List<FormDesignDataSource> getListByTenantCodeAndAppId(String tenantCode, String appId);

        /**
     * 获得所有数据库信息列表
     *
     * @return java.util.List<com.garnedor.speedcode.datasource.FormDesignDataSource>
     */

    List<FormDesignDataSource> getAllTenantList();

}
