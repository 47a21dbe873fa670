/*
 * Pairs a field with a cascade field as two plain strings, with no check on either value.
 */
package com.garnedor.speedcode.datasource.model.meta.cascade.model.base;

public class SetSqlModel {
    private String field;
    private String cascadeField;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getCascadeField() {
        return cascadeField;
    }

    public void setCascadeField(String cascadeField) {
        this.cascadeField = cascadeField;
    }
}
