/*
 * Bean for one parameter a page accepts when used as a component, holding the parameter name and
 * its data type as plain strings.
 */
package com.garnedor.speedcode.common.model.params;

/**
 * 页面作为组件使用时的参数
 */
public class ComponentPageParams {

    /**
     * 参数名
     */
    private String paramName;

    /**
     * 参数数据类型
     */
    private String paramDataType;

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamDataType() {
        return paramDataType;
    }

    public void setParamDataType(String paramDataType) {
        this.paramDataType = paramDataType;
    }
}
