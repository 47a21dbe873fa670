/*
 * Describes one comparison in a page state condition: the variable, the comparison operator, the
 * value and its type, and the connector to the following item.
 */
package com.garnedor.speedcode.codegenerator.core.action;

import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;

/**
 * <p>
 * 页面状态条件项：变量 varConnect 值（valueType 为 num 时按数字比较）；多个条件项以 connect（&amp;&amp; / ||）相连
 * </p>
 */
public class PageStateConditionItem {

    /**
     * The variable is a component reference, not a plain name.
     */
    private ComponentReference variable;

    private String varConnect;

    /**
     * The value is kept as a string whatever valueType says.
     */
    private String value;

    private String valueType;

    private String connect;

    public ComponentReference getVariable() {
        return variable;
    }

    public void setVariable(ComponentReference variable) {
        this.variable = variable;
    }

    public String getVarConnect() {
        return varConnect;
    }

    public void setVarConnect(String varConnect) {
        this.varConnect = varConnect;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }
}
