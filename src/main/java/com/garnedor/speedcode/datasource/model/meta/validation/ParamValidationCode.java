/*
 * Mutable bean grouping validation code at two levels: a list of per-attribute FieldValidationCode
 * entries and one object-level message code string. The list is stored by reference and stays null
 * until set; nothing here builds or merges the code.
 */
package com.garnedor.speedcode.datasource.model.meta.validation;

import java.util.List;

/**
 * <p>
 * Description: 校验信息类
 * </p>
 */

public class ParamValidationCode {

    /**
     * 属性级校验信息
     */
    private List<FieldValidationCode> fieldValidationCodes;

    /**
     * 对象级校验信息
     */
    private String validationMessageCode;

    public List<FieldValidationCode> getFieldValidationCodes() {
        return fieldValidationCodes;
    }

    public void setFieldValidationCodes(List<FieldValidationCode> fieldValidationCodes) {
        this.fieldValidationCodes = fieldValidationCodes;
    }

    public String getValidationMessageCode() {
        return validationMessageCode;
    }

    public void setValidationMessageCode(String validationMessageCode) {
        this.validationMessageCode = validationMessageCode;
    }
}
