/*
 * Describes one custom return column of an aggregate model: the aggregate field it reads, its
 * alias, the aggregate type, a distinct flag, and the id of the source model. It is a mutable bean
 * with no validation.
 */
package com.garnedor.speedcode.datasource.model.meta.aggregate;

/**
 * 聚合模型自定义返回字段
 */
public class ReturnField {


    /**
     * 聚合字段
     */
    private String aggregateField;

    /**
     * 别名
     */
    private String name;

    /**
     * 是否去重
     */
    private Boolean isDistinct;


    /**
     * 聚合类型
     */
    private String aggregateType;

    /**
     * Id of the model that supplies aggregateField, set independently of it.
     */
    private String fromModelId;

    public String getFromModelId() {
        return fromModelId;
    }

    public void setFromModelId(String fromModelId) {
        this.fromModelId = fromModelId;
    }

    public String getAggregateField() {
        return aggregateField;
    }

    public void setAggregateField(String aggregateField) {
        this.aggregateField = aggregateField;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getDistinct() {
        return isDistinct;
    }

    public void setDistinct(Boolean distinct) {
        isDistinct = distinct;
    }

    public String getAggregateType() {
        return aggregateType;
    }

    public void setAggregateType(String aggregateType) {
        this.aggregateType = aggregateType;
    }
}
