/*
 * Describes one grouping entry of an aggregate model: the aggregate field it refers to, a group
 * field name, and the id of the model the field comes from. It is a plain mutable bean with no
 * checks between its values.
 */
package com.garnedor.speedcode.datasource.model.meta.aggregate;

public class Group {

    /**
     * 聚合字段ID
     */
    private String aggregateField;
    /**
     * 分组字段名
     */
    private String name;

    /**
     * Id of the model that aggregateField belongs to; it is held separately from aggregateField
     * and can be set without it.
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
}
