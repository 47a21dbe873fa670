/*
 * Holds one select option as a display name paired with its value; both are plain mutable strings
 * that are set and read with no checks for null or duplicates.
 */
package com.garnedor.speedcode.common.analysismodel.select;

/**
 * 下拉选项属性对象
 *
 */
public class SelectOptionsAnalysis {

    /** 显示名 */
    private String name;

    /** 值 */
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
