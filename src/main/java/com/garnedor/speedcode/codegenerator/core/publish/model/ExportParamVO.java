/*
 * Carries a resource export request: an application id plus several selection lists, one each for
 * backend files, page files, API files and table names, and three lists of process keys for
 * process configuration, form permissions and handlers. Each list is kept as one raw
 * comma-separated string, so splitting and trimming fall to whoever reads it, and a null field
 * holds no selection.
 */
package com.garnedor.speedcode.codegenerator.core.publish.model;

/**
 * 资源导出参数，各资源为逗号分隔的列表
 */
public class ExportParamVO {

    /**
     * 应用id
     */
    private String appId;

    /**
     * 后端文件路径
     */
    private String javas;

    /**
     * 页面文件路径
     */
    private String vues;

    /**
     * API文件路径
     */
    private String apis;

    /**
     * 数据表名
     */
    private String tableInfos;

    /**
     * 流程标识（流程配置）
     */
    private String configs;

    /**
     * 流程标识（表单权限）
     */
    private String permissions;

    /**
     * 流程标识（办理人）
     */
    private String users;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getJavas() {
        return javas;
    }

    public void setJavas(String javas) {
        this.javas = javas;
    }

    public String getVues() {
        return vues;
    }

    public void setVues(String vues) {
        this.vues = vues;
    }

    public String getApis() {
        return apis;
    }

    public void setApis(String apis) {
        this.apis = apis;
    }

    public String getTableInfos() {
        return tableInfos;
    }

    public void setTableInfos(String tableInfos) {
        this.tableInfos = tableInfos;
    }

    public String getConfigs() {
        return configs;
    }

    /**
     * The configs, permissions and users lists all hold process keys but select different process
     * data, so the same key may appear in more than one list.
     */
    public void setConfigs(String configs) {
        this.configs = configs;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }
}
