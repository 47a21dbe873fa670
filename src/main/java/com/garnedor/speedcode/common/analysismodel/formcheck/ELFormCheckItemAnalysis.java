/*
 * Describes a single validation step within a form rule: a check type, the error message to show,
 * and a check value kept as text. For custom checks it can also hold a list of loosely typed
 * function description maps and a map describing a multi-value calculation. These map values are
 * untyped Objects, so readers have to cast according to keys that are defined elsewhere.
 */
package com.garnedor.speedcode.common.analysismodel.formcheck;

import java.util.List;
import java.util.Map;

/**
 * 表单校验项属性对象
 *
 */
public class ELFormCheckItemAnalysis {

    /** 校验类型 */
    private String checkType;

    /** 错误提示 */
    private String errorMsg;

    /** 校验值 */
    private String checkValue;

    /** 自定义校验函数 */
    private List<Map<String, Object>> customFunction;

    /** 多值计算校验 */
    private Map<String, Object> multiValueCal;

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

    public List<Map<String, Object>> getCustomFunction() {
        return customFunction;
    }

    public void setCustomFunction(List<Map<String, Object>> customFunction) {
        this.customFunction = customFunction;
    }

    public Map<String, Object> getMultiValueCal() {
        return multiValueCal;
    }

    public void setMultiValueCal(Map<String, Object> multiValueCal) {
        this.multiValueCal = multiValueCal;
    }
}
