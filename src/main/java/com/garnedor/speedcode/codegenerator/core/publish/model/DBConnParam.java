/*
 * One connection type from the data source type configuration: a type name, the database driver
 * class name, and a URL template carrying ${host}, ${port} and ${dbName} placeholders; this class
 * only stores them and substitutes nothing.
 */
package com.garnedor.speedcode.codegenerator.core.publish.model;

/**
 * 数据库连接类型参数（dataSourceType.json 中的一项）
 */
public class DBConnParam {

    /**
     * 类型名称
     */
    private String typeName;

    /**
     * 驱动类名
     */
    private String driverClassName;

    /**
     * 连接地址模板，含 ${host}、${port}、${dbName}
     */
    private String urlTemplate;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getUrlTemplate() {
        return urlTemplate;
    }

    public void setUrlTemplate(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }
}
