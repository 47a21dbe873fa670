/*
 * One node of a cascade condition tree, linking a field of the current model to a field of the
 * cascaded model through a comparison symbol. Nodes of the sub-group type carry nested
 * CascadeRelation children, and connect joins siblings. A full condition is read by walking the
 * children recursively.
 */
package com.garnedor.speedcode.datasource.model.meta.cascade.model.base;


import java.util.List;

/**
 * 级联条件
 */
public class CascadeRelation {

    /**
     * 类型，行或子条件组
     */
    private String type;

    /**
     * 当前模型属性
     */
    private String field;

    /**
     * 级联模型属性
     */
    private String cascadeField;

    /**
     * 比较符
     */
    private String symbol;

    /**
     * 逻辑连接
     */
    private String connect;

    /**
     * 子条件
     */
    private List<CascadeRelation> children;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }

    /**
     * Null when unset, so recursion over children must stop on null as well as on an empty list.
     */
    public List<CascadeRelation> getChildren() {
        return children;
    }

    public void setChildren(List<CascadeRelation> children) {
        this.children = children;
    }
}
