/*
 * Binds one named parameter in a cascade-update formula to a field of a source model. source is a
 * plain String. FormulaSource lists the codes current and cascade, but nothing here restricts
 * source to them.
 */
package com.garnedor.speedcode.datasource.model.meta.cascade.model.operation;


/**
 * 级联修改公式参数
 */
public class FormulaParam {

    /**
     * 公式中的参数名
     */
    private String alias;

    /**
     * 参数来源模型
     */
    private String source;

    /**
     * 参数属性
     */
    private String field;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
