/*
 * Records where a data model comes from: the source model id and the name it takes in the current
 * model, a display model id, the relation type and relation id, and the model name and field it
 * depends on. All values are plain Strings stored as given. None of the ids or names is checked
 * against a real model here.
 */
package com.garnedor.speedcode.datasource.model.meta.source;


/**
 * 数据模型的来源模型
 */
public class SourceModelInfo {

    /**
     * 来源模型id
     */
    private String modelId;

    /**
     * 来源模型在当前模型中的名称
     */
    private String modelName;

    /**
     * 展示模型id
     */
    private String showModelId;

    /**
     * 关联类型，如 collection
     */
    private String relationType;

    /**
     * 关联关系id
     */
    private String relationTypeId;

    /**
     * 依赖模型名
     */
    private String dependModelName;

    /**
     * 依赖属性
     */
    private String dependField;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getShowModelId() {
        return showModelId;
    }

    public void setShowModelId(String showModelId) {
        this.showModelId = showModelId;
    }

    /**
     * The relation type is free text. collection is one value named in the field comment, but
     * nothing here limits it to a fixed set.
     */
    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getRelationTypeId() {
        return relationTypeId;
    }

    public void setRelationTypeId(String relationTypeId) {
        this.relationTypeId = relationTypeId;
    }

    public String getDependModelName() {
        return dependModelName;
    }

    public void setDependModelName(String dependModelName) {
        this.dependModelName = dependModelName;
    }

    /**
     * Pairs with dependModelName, but the two are set independently and either may be null.
     */
    public String getDependField() {
        return dependField;
    }

    public void setDependField(String dependField) {
        this.dependField = dependField;
    }
}
