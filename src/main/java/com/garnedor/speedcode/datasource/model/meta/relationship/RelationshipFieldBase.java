/*
 * One node of a relationship condition tree, linking a main-model field to a dependent-model field
 * through a comparison symbol. Nodes of the sub-group type hold nested RelationshipFieldBase
 * children, and connect joins siblings. mode records how the value is taken, with input meaning an
 * entered value per its field comment. The class stores every field unchanged and checks none.
 */
package com.garnedor.speedcode.datasource.model.meta.relationship;


import java.util.List;

/**
 * 关联关系属性
 */
public class RelationshipFieldBase {

    /**
     * 类型，行或子条件组
     */
    private String type;

    /**
     * 主模型属性
     */
    private String mainField;

    /**
     * 关联模型属性
     */
    private String dependField;

    /**
     * 比较符
     */
    private String symbol;

    /**
     * 逻辑连接
     */
    private String connect;

    /**
     * 取值方式，input 为输入值
     */
    private String mode;

    /**
     * 子条件
     */
    private List<RelationshipFieldBase> children;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMainField() {
        return mainField;
    }

    public void setMainField(String mainField) {
        this.mainField = mainField;
    }

    public String getDependField() {
        return dependField;
    }

    public void setDependField(String dependField) {
        this.dependField = dependField;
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

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Null when unset, so code walking the tree must handle both null and an empty list.
     */
    public List<RelationshipFieldBase> getChildren() {
        return children;
    }

    public void setChildren(List<RelationshipFieldBase> children) {
        this.children = children;
    }
}
