/*
 * Maps one field of an aggregate object to its source: the id of the model it comes from, that
 * model's field, the field's own name, and its data type.
 */
package com.garnedor.speedcode.datasource.model.meta.aggregate.aggregateobject;

/**
 * 字段信息
 */
public class AggregateObjectField {

    private String fromModelId;

    private String fromModelField;

    private String name;

    private String dataType;

    public AggregateObjectField() {
    }

    /**
     * Sets only the source mapping and the name; dataType stays null until setDataType is called.
     */
    public AggregateObjectField(String fromModelId, String fromModelField, String name) {
        this.fromModelId = fromModelId;
        this.fromModelField = fromModelField;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
