/*
 * Mutable bean pairing a condition body with the validation code for one attribute;
 * ParamValidationCode holds a list of these beside its object-level message code. Both fields are
 * raw strings.
 */
package com.garnedor.speedcode.datasource.model.meta.validation;

/**
 * <p>
 * Description: 属性级校验信息类
 * </p>
 */

public class FieldValidationCode {

    /**
     * 条件内部
     */
    private String conditionBody;

    /**
     * 校验代码
     */
    private String validationCode;

    public String getConditionBody() {
        return conditionBody;
    }

    public void setConditionBody(String conditionBody) {
        this.conditionBody = conditionBody;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }

}
