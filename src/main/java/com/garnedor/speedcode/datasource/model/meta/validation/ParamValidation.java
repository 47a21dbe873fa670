/*
 * Mutable bean describing how parameters are validated: which data items, their data type, the
 * rule list, any custom checks and a ConditionBody. Every field is held as given, lists are kept
 * by reference, and nothing here runs or checks the rules.
 */
package com.garnedor.speedcode.datasource.model.meta.validation;

import com.garnedor.speedcode.codegenerator.core.condition.ConditionBody;

import java.util.List;

/**
 * <p>
 * Description: 参数验证信息
 * </p>
 */

public class ParamValidation {
    /**
     * 校验的数据
     */
    private List<String> validateData;

    /**
     * 校验数据类型
     */
    private String validateDataType;

    /**
     * 校验规则
     */
    private List<ParamValidationRule> validateRules;

    /**
     * 自定义校验
     */
    private List<String> customValidation;

    /**
     * 条件
     */
    private ConditionBody condition;

    public List<String> getValidateData() {
        return validateData;
    }

    /**
     * validateData and customValidation are plain string lists; nothing here ties their length or
     * order to the rule list.
     */
    public void setValidateData(List<String> validateData) {
        this.validateData = validateData;
    }

    public String getValidateDataType() {
        return validateDataType;
    }

    public void setValidateDataType(String validateDataType) {
        this.validateDataType = validateDataType;
    }

    public List<ParamValidationRule> getValidateRules() {
        return validateRules;
    }

    public void setValidateRules(List<ParamValidationRule> validateRules) {
        this.validateRules = validateRules;
    }

    public List<String> getCustomValidation() {
        return customValidation;
    }

    public void setCustomValidation(List<String> customValidation) {
        this.customValidation = customValidation;
    }

    public ConditionBody getCondition() {
        return condition;
    }

    /**
     * The condition is stored by reference; passing null leaves the validation with no condition
     * object.
     */
    public void setCondition(ConditionBody condition) {
        this.condition = condition;
    }
}
