/*
 * Describes one cascade: a name, the id of the cascading data model, a CascadeOperation holding
 * its delete and modify settings, and a configured flag.
 */
package com.garnedor.speedcode.datasource.model.meta.cascade.model.base;

/**
 * @description: 级联信息类
 */
public class CascadeBase {

    /**
     * 级联操作
     */
    private CascadeOperation operation;

    /**
     * 级联名称
     */
    private String name;

    /**
     * 级联数据模型ID
     */
    private String cascadeModelId;

    /**
     * Accessed as isConfig and setConfig, so the bean property is config. As a primitive, it
     * defaults to false.
     */
    private boolean isConfig;

    public boolean isConfig() {
        return isConfig;
    }

    public void setConfig(boolean config) {
        isConfig = config;
    }

    public CascadeOperation getOperation() {
        return operation;
    }

    public void setOperation(CascadeOperation operation) {
        this.operation = operation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCascadeModelId() {
        return cascadeModelId;
    }

    public void setCascadeModelId(String cascadeModelId) {
        this.cascadeModelId = cascadeModelId;
    }
}
