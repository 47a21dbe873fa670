/*
 * Mutable bean for one comparison. leftParam and rightParam hold ids of ConditionParam entries
 * rather than values, and connect holds the operator text.
 */
package com.garnedor.speedcode.codegenerator.core.condition;

/**
 * <p>
 * 条件项：左参数 connect 右参数（参数为条件参数的 id）；itemCode 非空时即为条件代码
 * </p>
 */
public class ConditionItem {

    private String leftParam;

    private String connect;

    private String rightParam;

    /**
     * When present, this text stands in for the whole left, connect and right comparison.
     */
    private String itemCode;

    public String getLeftParam() {
        return leftParam;
    }

    public void setLeftParam(String leftParam) {
        this.leftParam = leftParam;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }

    public String getRightParam() {
        return rightParam;
    }

    public void setRightParam(String rightParam) {
        this.rightParam = rightParam;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }
}
