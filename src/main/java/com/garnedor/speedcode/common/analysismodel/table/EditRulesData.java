/*
 * Holds one validation rule for an editable table column: the rule's name, the value it applies
 * and the error message to show, all kept as plain strings.
 */
package com.garnedor.speedcode.common.analysismodel.table;

/**
 * 可编辑表格校验规则项
 *
 */
public class EditRulesData {

    /** 规则名，如 required、max、pattern */
    private String name;

    /** 规则值 */
    private String value;

    /** 错误提示 */
    private String message;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    /**
     * The value is always stored as a String, so a numeric limit such as a maximum is kept as text
     * here.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
