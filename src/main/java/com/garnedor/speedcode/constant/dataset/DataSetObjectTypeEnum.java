package com.garnedor.speedcode.constant.dataset;

/**
 * Object type of a data set: a data model's own fields, or a free structure object.
 */
public enum DataSetObjectTypeEnum {
    /**
     * 数据模型
     */
    DATA_MODEL("dataModel"),
    /**
     * 结构对象
     */
    OBJECT("object"),
    ;

    private final String value;

    DataSetObjectTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
