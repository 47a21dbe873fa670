/*
 * Names the form instance and field that an element validation action targets. It is a mutable
 * bean whose fields start null.
 */
package com.garnedor.speedcode.common.analysismodel.formcheck;

/**
 * 元素校验动作属性对象
 *
 */
public class ElementActionAnalysis {

    /** 表单实例 */
    private String formId;

    /** 字段 */
    private String field;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
