/*
 * Describes one property of a data set object as a tree of name, comment, data type, object type
 * and child properties. The static of method builds such a tree from a DataModelFieldBase. It
 * copies name, comment and data type at each level and converts every child recursively.
 */
package com.garnedor.speedcode.datasource.model.meta.dataset;


import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据集对象属性
 */
public class ValueObjectProperty {

    /**
     * 属性名
     */
    private String name;

    /**
     * 注释
     */
    private String comment;

    /**
     * 数据类型
     */
    private String dataType;

    /**
     * 对象类型
     */
    private String objectType;

    /**
     * 子属性
     */
    private List<ValueObjectProperty> properties;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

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

    /**
     * 由数据模型属性构造，子属性一并转换
     */
    public static ValueObjectProperty of(DataModelFieldBase fieldBase) {
        // fieldBase must not be null, or the first getName call throws NullPointerException.
        // objectType is never copied, so it stays null on every node built here.
        ValueObjectProperty property = new ValueObjectProperty();
        property.setName(fieldBase.getName());
        property.setComment(fieldBase.getComment());
        property.setDataType(fieldBase.getDataType());
        // A null child list stays null on the result instead of becoming empty, while an empty
        // source list gives an empty ArrayList. For example, a field with two children, one of
        // which has a child of its own, yields three nodes in the same shape.
        if (fieldBase.getProperties() != null) {
            List<ValueObjectProperty> children = new ArrayList<>();
            for (DataModelFieldBase child : fieldBase.getProperties()) {
                // Each converted child is appended in iteration order, so the source's child order
                // is kept at every level.
                children.add(of(child));
            }
            property.setProperties(children);
        }
        return property;
    }
}
