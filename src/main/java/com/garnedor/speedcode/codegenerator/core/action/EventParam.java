/*
 * Carries one event parameter as a single string value.
 */
package com.garnedor.speedcode.codegenerator.core.action;

/**
 * <p>
 * 事件参数
 * </p>
 */
public class EventParam {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
