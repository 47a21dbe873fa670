package com.garnedor.speedcode.common.runner.formcheck;

/**
 * 一种前端校验：校验类型与其 JS 正则表达式字面量（无正则的校验如必填为空串）。
 * 生成校验方法时复制为 JSON，并补上 errorMsg（错误提示）与 customValue（页面配置的校验值）交给模板
 *
 */
public class FormCheckObject {

    /** 校验类型 */
    private String type;

    /** JS 正则表达式字面量，如 /^\d+$/ */
    private String value;

    public FormCheckObject(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
