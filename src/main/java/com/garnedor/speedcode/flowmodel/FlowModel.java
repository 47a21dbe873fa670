/*
 * Top-level workflow model. It extends FormObject, so it carries every element field, and it adds
 * the flow category, key, module and storage identifiers. It also holds the slots that contain the
 * model's elements and sequence lines.
 */
package com.garnedor.speedcode.flowmodel;

/**
 * 工作流流程模型
 */
public class FlowModel extends FormObject {

    /**
     * 工作流类别编码
     */
    private String flowDesc;

    /**
     * 流程key
     */
    private String flowIdentity;

    /**
     * 工作流流程模型槽
     */
    private FlowElements slots;

    private String modelId;

    /**
     * 工作流模块id
     */
    private String dataModuleId;

    /**
     * 流程模板表key
     */
    private String path;

    /**
     * 绝对路径
     */
    private String absolutePath;

    /**
     * 工作流流程元素的表key
     */
    private String rootInstanceKey;

    public String getFlowDesc() {
        return flowDesc;
    }

    public void setFlowDesc(String flowDesc) {
        this.flowDesc = flowDesc;
    }

    public String getFlowIdentity() {
        return flowIdentity;
    }

    public void setFlowIdentity(String flowIdentity) {
        this.flowIdentity = flowIdentity;
    }

    /**
     * slots holds the nested elements and paths; FlowElements.getPathAndElement flattens them into
     * one list.
     */
    public FlowElements getSlots() {
        return slots;
    }

    public void setSlots(FlowElements slots) {
        this.slots = slots;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    /**
     * This path is a String key of the template table, unrelated to the list of sequences held in
     * FlowElements' path.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * absolutePath is stored apart from path; nothing here derives one from the other.
     */
    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getDataModuleId() {
        return dataModuleId;
    }

    public void setDataModuleId(String dataModuleId) {
        this.dataModuleId = dataModuleId;
    }

    public String getRootInstanceKey() {
        return rootInstanceKey;
    }

    public void setRootInstanceKey(String rootInstanceKey) {
        this.rootInstanceKey = rootInstanceKey;
    }
}
