/*
 * Mutable bean for one node of a query condition: the attribute compared, the comparison symbol,
 * the logical connector to its neighbours, the parameter kind, and the source model and field the
 * value comes from. Nodes nest through the children list, so one condition forms a tree of these
 * objects. No member checks or derives anything; all values are raw strings, null until set.
 */
package com.garnedor.speedcode.datasource.model.meta.querycondition;

import java.util.List;

/**
 * <p>
 * Description: 查询条件字段对象类
 * </p>
 */

public class QueryConditionFieldBase {

    /**
     * 参数化时的字符串
     */
    private String splitStr;

    /**
     * 条件比较的关系 例如：等于、不等于、在...之间、大于......
     */
    private String symbol;

    /**
     * 查询条件属性名称
     */
    private String queryAttrName;

    /**
     * 逻辑连接 且、或
     */
    private String connect;

    /**
     * 参数类型 简单、复杂
     */
    private String type;

    /**
     * 用于数据类型为Object的服务返回值
     */
    private String fromModelId;

    /**
     * 用于数据类型为Object的服务返回值
     */
    private String fromModelField;

    /**
     * 用于复杂表达式，或模型保存查询条件
     */
    private List<QueryConditionFieldBase> children;

    public String getSplitStr() {
        return splitStr;
    }

    public void setSplitStr(String splitStr) {
        this.splitStr = splitStr;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getQueryAttrName() {
        return queryAttrName;
    }

    public void setQueryAttrName(String queryAttrName) {
        this.queryAttrName = queryAttrName;
    }

    public String getConnect() {
        return connect;
    }

    /**
     * The connector is stored as given; nothing here limits it to and or or.
     */
    public void setConnect(String connect) {
        this.connect = connect;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<QueryConditionFieldBase> getChildren() {
        return children;
    }

    /**
     * Children are of this same type, so the tree can nest to any depth; the list is kept by
     * reference and may be null for a leaf node.
     */
    public void setChildren(List<QueryConditionFieldBase> children) {
        this.children = children;
    }

}
