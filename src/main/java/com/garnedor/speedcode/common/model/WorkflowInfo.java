/*
 * Design file metadata for a workflow. It adds the English name, process key, category, and the
 * model and process definition ids. These ids are stored as given and may be null until the
 * workflow has been modeled or deployed.
 */
package com.garnedor.speedcode.common.model;

/**
 * 流程文件信息
 */
public class WorkflowInfo extends BaseFile {

    /**
     * 流程英文名，作为流程文件名
     */
    private String eName;

    /**
     * 流程标识（processKey）
     */
    private String identity;

    /**
     * 流程分类
     */
    private String category;

    /**
     * 流程模型id
     */
    private String modelId;

    /**
     * 流程定义id
     */
    private String procDefId;

    /**
     * The accessors are named geteName/seteName to match a field whose second letter is uppercase,
     * so bean tools derive the property name eName from them.
     */
    public String geteName() {
        return eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getProcDefId() {
        return procDefId;
    }

    public void setProcDefId(String procDefId) {
        this.procDefId = procDefId;
    }
}
