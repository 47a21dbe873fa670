/*
 * Plain holder for one rule's type, value and modelField strings, stored exactly as given.
 */
package com.garnedor.speedcode.backcode.datamodel.depend;


/**
 * 最大号规则：规则类型（datetime、maxCode、input、symbol、model、user）及其取值
 */
public class OrderRule {

    /**
     * 规则类型
     */
    private String type;

    /**
     * 规则取值（日期格式、最大号编码、输入值、符号、模型id或用户属性）
     */
    private String value;

    /**
     * 模型类型规则取值的模型属性
     */
    private String modelField;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns null unless setModelField was called, and nothing here checks that modelField
     * matches the rule type.
     */
    public String getModelField() {
        return modelField;
    }

    public void setModelField(String modelField) {
        this.modelField = modelField;
    }
}
