/*
 * Describes the default value of a field: whether one is set, its type, the value itself, and a
 * route-passed value kept in sessionCustomize, all as plain properties.
 */
package com.garnedor.speedcode.common.analysismodel.defaultvalue;

/**
 * @ClassName: DefaultValueAnalysis
 * @Description: 默认值解析对象
 */
public class DefaultValueAnalysis {

    /** 是否设置默认值 */
    private boolean isDefaultValue;

    /** 默认值类型 */
    private String defaultValueType;

    /** 默认值取值 */
    private String value;

    /** 路由传值取值 */
    private String sessionCustomize;

    public String getSessionCustomize() {
        return sessionCustomize;
    }

    public void setSessionCustomize(String sessionCustomize) {
        this.sessionCustomize = sessionCustomize;
    }

    /**
     * The field is named isDefaultValue but the accessors are isDefaultValue and setDefaultValue,
     * so bean tools see the property as defaultValue; it is false until set.
     */
    public boolean isDefaultValue() {
        return isDefaultValue;
    }

    public void setDefaultValue(boolean defaultValue) {
        isDefaultValue = defaultValue;
    }

    public String getDefaultValueType() {
        return defaultValueType;
    }

    public void setDefaultValueType(String defaultValueType) {
        this.defaultValueType = defaultValueType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
