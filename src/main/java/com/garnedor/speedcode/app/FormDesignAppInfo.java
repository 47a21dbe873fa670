/*
 * Holds an application's name, English name and owning tenant id as a plain mutable bean, with no
 * validation in its setters.
 */
package com.garnedor.speedcode.app;

/**
 * 应用信息
 */
public class FormDesignAppInfo {

    /**
     * 应用名称
     */
    private String name;

    /**
     * 应用英文名称
     */
    private String englishName;

    /**
     * 应用所属租户id
     */
    private String tenantId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    /**
     * No default is set, so the tenant id stays null until setTenantId is called.
     */
    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
