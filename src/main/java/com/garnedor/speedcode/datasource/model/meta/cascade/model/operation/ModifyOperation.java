/*
 * Describes one cascade update expression: a formula string, the field it is applied to, and a
 * list of FormulaParam values for the formula. It is a mutable bean with no parsing or validation
 * of the formula.
 */
package com.garnedor.speedcode.datasource.model.meta.cascade.model.operation;

import java.util.List;

/**
 * @description: 讲一个级联配置的级联更新时所用的表达式
 */
public class ModifyOperation {

    /**
     * 计算公式
     */
    private String calFormula;

    /**
     * Name of the field the formula is applied to, stored as a plain string.
     */
    private String field;

    /**
     * Parameters that go with calFormula; nothing in this class checks their count against the
     * formula.
     */
    private List<FormulaParam> params;

    public String getCalFormula() {
        return calFormula;
    }

    public void setCalFormula(String calFormula) {
        this.calFormula = calFormula;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public List<FormulaParam> getParams() {
        return params;
    }

    public void setParams(List<FormulaParam> params) {
        this.params = params;
    }
}
