/*
 * One property of a generated query object. It holds a name, a comment, a free type string and a
 * PropertyType, plus child properties that nest further instances of this class, so a query
 * object's fields form a tree. The class is a plain mutable bean with no checks.
 */
package com.garnedor.speedcode.generate.dto;


import com.garnedor.speedcode.datasource.config.rules.PropertyType;
import java.util.List;

/**
 * 查询对象属性
 */
public class QueryVOFieldDto {

    /**
     * 属性名
     */
    private String propertyName;

    /**
     * 注释
     */
    private String comment;

    /**
     * 数据类型
     */
    private String type;

    /**
     * java类型
     */
    private PropertyType dbColumnType;

    /**
     * 子属性
     */
    private List<QueryVOFieldDto> children;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Named dbColumnType here, while DataModelFieldDto calls its PropertyType columnType, so
     * binders reading this bean see it under this name.
     */
    public PropertyType getDbColumnType() {
        return dbColumnType;
    }

    public void setDbColumnType(PropertyType dbColumnType) {
        this.dbColumnType = dbColumnType;
    }

    /**
     * Returns the stored list itself, so edits made through it change this node. It is null until
     * setChildren is called.
     */
    public List<QueryVOFieldDto> getChildren() {
        return children;
    }

    public void setChildren(List<QueryVOFieldDto> children) {
        this.children = children;
    }
}
