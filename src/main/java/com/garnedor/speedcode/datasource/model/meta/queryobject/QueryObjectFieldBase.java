/*
 * Mutable bean for one field of a query object: its name and the source model and source attribute
 * it is read from. All three are plain strings with no checks and default to null.
 */
package com.garnedor.speedcode.datasource.model.meta.queryobject;

/**
 * <p>
 * Description: 查询对象字段属性类
 * </p>
 */

public class QueryObjectFieldBase {

    /**
     * 属性名称
     */
    private String name;

    /**
     * 源数据类型
     */
    private String fromModelId;

    /**
     * 源数据属性
     */
    private String fromModelField;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFromModelId() {
        return fromModelId;
    }

    public void setFromModelId(String fromModelId) {
        this.fromModelId = fromModelId;
    }

    public String getFromModelField() {
        return fromModelField;
    }

    public void setFromModelField(String fromModelField) {
        this.fromModelField = fromModelField;
    }
}
