/*
 * Enumerates where a data value comes from, and each constant carries the string used as its
 * value, such as pageParam for PAGE_PARAM. It covers instance and session fields, user input,
 * calculations, system data, custom JS, variables, event parameters, verify properties, and five
 * date and time kinds.
 */
package com.garnedor.speedcode.codegenerator.core.data.constant;

/**
 * <p>
 * 数据来源
 * </p>
 */
public enum DataFromEnum {

    /**
     * 实例字段
     */
    INSTANCE("instance"),

    /**
     * 用户输入
     */
    INPUT("input"),

    /**
     * 计算规则
     */
    CALCULATE("calculate"),

    /**
     * 会话字段
     */
    SESSION("session"),

    /**
     * 页面参数
     */
    PAGE_PARAM("pageParam"),

    /**
     * 系统填充数据
     */
    SYSTEM("system"),

    /**
     * 自定义 js
     */
    CUSTOM_JS("customJs"),

    /**
     * 变量
     */
    VARIABLE("variable"),

    /**
     * 事件参数
     */
    EVENT_PARAM("eventParam"),

    YEAR("year"),

    MONTH("month"),

    DATE("date"),

    TIME("time"),

    DATETIME("datetime"),

    /**
     * 校验属性（后端入参字段）
     */
    VERIFYPROP("verifyProp");

    private final String value;

    DataFromEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
