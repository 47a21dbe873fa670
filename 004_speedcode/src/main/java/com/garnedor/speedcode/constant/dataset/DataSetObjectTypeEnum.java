package com.garnedor.speedcode.constant.dataset;

/**
 * Object type of a data set: a data model's own fields, or a free structure object.
 */
public enum DataSetObjectTypeEnum {
    /**
     * 数据模型
     */
    DATA_MODEL("dataModel", "数据模型"),
    /**
     * 结构对象
     */
    OBJECT("object", "结构对象"),
    ;

    private final String value;

    private final String label;

    DataSetObjectTypeEnum(String value, String label) {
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
