/*
 * Enumerates the data types for data sets, each pairing a short value code with a Chinese label,
 * and both are read-only.
 */
package com.garnedor.speedcode.constant.dataset;

public enum DataTypeEnum {

    /**
     * 字符串
     */
    STRING("string","字符串"),

    /**
     * 整数
     */
    INTEGER("int","整数"),

    /**
     * 小数
     */
    DOUBLE("double","小数"),

    /**
     * 日期
     */
    DATE("date","日期"),

    /**
     * 布尔
     */
    BOOLEAN("boolean","布尔"),

    /**
     * 对象
     */
    OBJECT("object","对象"),

    /**
     * 数组<对象>
     */
    ARRAY_OBJECT("array","数组<对象>"),

    /**
     * 数组<基础类型>
     */
    ARRAY_PRIMARY("arrayPrimary","数组<基础类型>"),

    /**
     * 树<对象>
     */
    TREE_OBJECT("treeObject","树<对象>"),
    ;

    private String label;

    private String value;


    /**
     * The parameters come in the order value then label, unlike the field order, so
     * STRING("string","字符串") gives value string and label 字符串.
     */
    DataTypeEnum(String value, String label) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
