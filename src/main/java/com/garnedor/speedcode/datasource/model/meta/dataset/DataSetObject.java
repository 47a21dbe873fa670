/*
 * Mutable bean that names a query object type and holds its property list, nested properties
 * included; the getter returns the same list object the setter received, so changes through either
 * reference are shared.
 */
package com.garnedor.speedcode.datasource.model.meta.dataset;

import java.util.List;

public class DataSetObject {
    /**
     * 查询对象名称
     */
    private String objectType;

    /**
     * 查询对象属性（包含子级属性）
     */
    private List<ValueObjectProperty> properties;

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public List<ValueObjectProperty> getProperties() {
        return properties;
    }

    public void setProperties(List<ValueObjectProperty> properties) {
        this.properties = properties;
    }
}
