/*
 * Holds whether a column is fixed. The Boolean wrapper allows null, meaning unset, as distinct
 * from false.
 */
package com.garnedor.speedcode.common.analysismodel.reference;

/**
 * 列固定解析属性对象
 *
 */
public class Fixed {

    /** 是否固定 */
    private Boolean fixed;

    public Boolean getFixed() {
        return fixed;
    }

    public void setFixed(Boolean fixed) {
        this.fixed = fixed;
    }
}
