/*
 * Each constant carries a string key read through getValue, covering sources such as instance,
 * session, page parameter, input, variable, calculation and system, plus default user and
 * organisation entries and date and time kinds.
 */
package com.garnedor.speedcode.elementui.constant;

/**
 * @Description: 数据来源字典
 */
public enum DataFromEnum {

    /**
     * 实例字段
     */
    INSTANCE("instance"),

    /**
     * 会话字段
     */
    SESSION("session"),

    /**
     * 页面参数
     */
    PAGE_PARAM("pageParam"),

    /**
     * 用户输入
     */
    INPUT("input"),

    /**
     * 变量
     */
    VARIABLE("variable"),

    /**
     * 计算规则
     */
    CALCULATE("calculate"),

    /**
     * 系统填充数据
     */
    SYSTEM("system"),

    USER_ID("default_user_id"),

    USER_NAME("default_user_name"),

    ORGAN_ID("default_organ_id"),

    ORGAN_NAME("default_organ_name"),

    YEAR("year"),

    MONTH("month"),

    DATE("date"),

    TIME("time"),

    DATETIME("datetime");




    private String value;

    DataFromEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Reassigns the key on the shared constant, altering it for all code that uses it.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
