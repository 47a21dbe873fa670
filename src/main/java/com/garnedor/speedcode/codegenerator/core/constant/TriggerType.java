/*
 * Lists page lifecycle triggers by their string type. isPageTrigger reports whether a given
 * trigger name is one of them.
 */
package com.garnedor.speedcode.codegenerator.core.constant;

/**
 * <p>
 * 页面生命周期类触发器（不绑定到组件标签上）
 * </p>
 */
public enum TriggerType {

    /**
     * 页面加载
     */
    _ON_LOAD("onload"),

    /**
     * 表格加载完成
     */
    _TABLE_LOADED("tableLoaded"),

    /**
     * 表单加载完成
     */
    _FORM_LOADED("formLoaded");

    private final String type;

    TriggerType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * 是否页面生命周期类触发器
     *
     * @param trigger 触发器名称
     */
    public static boolean isPageTrigger(String trigger) {
        for (TriggerType triggerType : values()) {
            // The match is exact and case-sensitive, so "onload" is true and "onLoad" is false; a
            // null trigger returns false without throwing.
            if (triggerType.type.equals(trigger)) {
                return true;
            }
        }
        return false;
    }
}
