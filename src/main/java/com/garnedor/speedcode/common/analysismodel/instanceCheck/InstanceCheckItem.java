/*
 * Describes one validation rule for a component instance: check type, error message, and check
 * value as text. It has the same three fields as the first three of ELFormCheckItemAnalysis,
 * without the custom-function and calculation parts.
 */
package com.garnedor.speedcode.common.analysismodel.instanceCheck;

/**
 * 实例校验规则项
 *
 */
public class InstanceCheckItem {

    /** 校验类型 */
    private String checkType;

    /** 错误提示 */
    private String errorMsg;

    /** 校验值 */
    private String checkValue;

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getCheckValue() {
        return checkValue;
    }

    public void setCheckValue(String checkValue) {
        this.checkValue = checkValue;
    }
}
