/*
 * Lists the inline rich editor component kinds date and text, each paired with the lowercase code
 * used in component data.
 */
package com.garnedor.speedcode.elementui.constant;

/**
 * @Description: 富文本编辑器内嵌组件类型字典
 */
public enum RichComponentEnum {

    /**
     * 日期
     */
    DATE("date"),

    /**
     * 文本
     */
    TEXT("text");

    private final String value;

    RichComponentEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
