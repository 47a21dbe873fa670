/*
 * Holds one parameter validation rule: the check type, the value it compares against, the message
 * shown on failure, and optional custom functions. Custom functions are a list of untyped maps.
 * Their keys and value types are decided by whatever builds and reads this rule.
 */
package com.garnedor.speedcode.datasource.model.meta.validation;

import java.util.List;
import java.util.Map;

/**
 * 参数校验规则
 */
public class ParamValidationRule {

    /**
     * 校验类型
     */
    private String validateType;

    /**
     * 校验值
     */
    private String validateValue;

    /**
     * 错误提示
     */
    private String errorMsg;

    /**
     * 自定义校验函数
     */
    private List<Map<String, Object>> customFunction;

    public String getValidateType() {
        return validateType;
    }

    public void setValidateType(String validateType) {
        this.validateType = validateType;
    }

    public String getValidateValue() {
        return validateValue;
    }

    public void setValidateValue(String validateValue) {
        this.validateValue = validateValue;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * May be null when no custom functions are configured.
     */
    public List<Map<String, Object>> getCustomFunction() {
        return customFunction;
    }

    public void setCustomFunction(List<Map<String, Object>> customFunction) {
        this.customFunction = customFunction;
    }
}
