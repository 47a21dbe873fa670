/*
 * Names a group of AggregateObjectField entries. Instances are built either empty, for population
 * through setters, or with a name and field list in one step.
 */
package com.garnedor.speedcode.datasource.model.meta.aggregate.aggregateobject;

import java.util.List;

public class AggregateObject {

    private String name;

    private List<AggregateObjectField> fields;

    public AggregateObject() {
    }

    /**
     * Stores the given list reference directly, so later changes to that list show through
     * getFields.
     */
    public AggregateObject(String name, List<AggregateObjectField> aggregateObjectFields) {
        this.name = name;
        this.fields = aggregateObjectFields;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AggregateObjectField> getFields() {
        return fields;
    }

    public void setFields(List<AggregateObjectField> fields) {
        this.fields = fields;
    }
}
