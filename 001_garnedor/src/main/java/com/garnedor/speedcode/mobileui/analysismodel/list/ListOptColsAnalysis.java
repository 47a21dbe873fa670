package com.garnedor.speedcode.mobileui.analysismodel.list;

import com.garnedor.speedcode.common.analysismodel.defaultvalue.DefaultValueAnalysis;

/**
 * 移动端表单列配置（props 中 component_cols 的一项）
 */
public class ListOptColsAnalysis {

    /**
     * 绑定字段
     */
    private String field;

    /**
     * 数据类型
     */
    private String dataType;

    /**
     * 默认值配置
     */
    private DefaultValueAnalysis defaultValue;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public DefaultValueAnalysis getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(DefaultValueAnalysis defaultValue) {
        this.defaultValue = defaultValue;
    }
}
