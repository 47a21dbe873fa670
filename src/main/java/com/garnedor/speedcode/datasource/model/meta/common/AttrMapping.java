/*
 * Mutable holder that links one attribute to the attribute it comes from in a source model,
 * together with the field's kind and the data object it belongs to. Every member is a plain getter
 * or setter with no checks, so each field stays null until set.
 */
package com.garnedor.speedcode.datasource.model.meta.common;

/**
 * <p>
 * Description: 属性映射类
 * </p>
 */

public class AttrMapping {
    /**
     * 源模型的id
     */
    private String modelId;

    /**
     * 当前属性对应的源模型的属性
     */
    private String attrSourceId;

    /**
     * 属性的类型 basic：基础类型  object：对象类型 array：列表类型
     */
    private String fieldType;

    /**
     * 数据对象的id
     */
    private String showModelId;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getAttrSourceId() {
        return attrSourceId;
    }

    public void setAttrSourceId(String attrSourceId) {
        this.attrSourceId = attrSourceId;
    }

    public String getFieldType() {
        return fieldType;
    }

    /**
     * The value is stored as given; nothing here limits it to basic, object or array.
     */
    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getShowModelId() {
        return showModelId;
    }

    public void setShowModelId(String showModelId) {
        this.showModelId = showModelId;
    }
}
