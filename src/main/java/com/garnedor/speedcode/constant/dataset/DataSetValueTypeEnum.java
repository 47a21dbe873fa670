/*
 * Enumerates the value types for data sets, pairing each machine value such as object_dataModel
 * with a Chinese display label; both are set once in the constructor and have no setters.
 */
package com.garnedor.speedcode.constant.dataset;

public enum DataSetValueTypeEnum {

    /**
     * 基本数据类型
     */
    PRIMITIVE("primitive","基本数据类型"),

    /**
     * 结构对象
     */
    OBJECT_OBJECT("object_object","结构对象"),

    /**
     * 模型对象
     */
    OBJECT_DATAMODEL("object_dataModel","模型对象"),

    /**
     * 数组_模型对象
     */
    ARRAY_DATAMODEL("array_dataModel","数组_模型对象"),
    ;
    private String value;

    private String label;

    DataSetValueTypeEnum(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
