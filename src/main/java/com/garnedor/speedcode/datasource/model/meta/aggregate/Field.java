/*
 * One node of an aggregate filter condition tree. A node is either a single comparison, built from
 * attribute, symbol and value, or a group whose type marks it as a child group, holding nested
 * Field nodes in children. connect joins a node to its siblings. The tree recurses through
 * children, and nothing here limits its depth.
 */
package com.garnedor.speedcode.datasource.model.meta.aggregate;


import java.util.List;

/**
 * 聚合过滤条件字段
 */
public class Field {

    /**
     * 类型，child 为子条件组
     */
    private String type;

    /**
     * 过滤对象名或聚合属性
     */
    private String queryAttrName;

    /**
     * 比较符或聚合函数
     */
    private String symbol;

    /**
     * 过滤值
     */
    private String filterValue;

    /**
     * 逻辑连接
     */
    private String connect;

    /**
     * 来源模型id
     */
    private String fromModelId;

    /**
     * 子条件
     */
    private List<Field> children;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQueryAttrName() {
        return queryAttrName;
    }

    public void setQueryAttrName(String queryAttrName) {
        this.queryAttrName = queryAttrName;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(String filterValue) {
        this.filterValue = filterValue;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }

    public String getFromModelId() {
        return fromModelId;
    }

    public void setFromModelId(String fromModelId) {
        this.fromModelId = fromModelId;
    }

    /**
     * Returns the nested conditions as stored. The result is null when none were set, so code
     * walking the tree must check for null as well as for an empty list.
     */
    public List<Field> getChildren() {
        return children;
    }

    public void setChildren(List<Field> children) {
        this.children = children;
    }
}
