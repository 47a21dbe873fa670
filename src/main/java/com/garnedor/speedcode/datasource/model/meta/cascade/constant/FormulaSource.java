/*
 * Names where a cascade-update formula parameter comes from, either the current model or the
 * cascade model. Each constant is paired with the lowercase string code that appears in stored
 * data.
 */
package com.garnedor.speedcode.datasource.model.meta.cascade.constant;

/**
 * <p>
 * 级联修改公式参数的来源
 * </p>
 */
public enum FormulaSource {
    /**
     * 当前模型
     */
    CURRENT_MODULE("current"),
    /**
     * 级联模型
     */
    CASCADE_MODULE("cascade");

    private final String type;

    FormulaSource(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
