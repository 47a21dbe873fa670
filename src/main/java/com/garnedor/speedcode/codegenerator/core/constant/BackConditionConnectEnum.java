/*
 * Maps four comparison operators to their symbol text: EQUAL and UNEQUAL carry the strict forms,
 * while E and NE carry the loose ones.
 */
package com.garnedor.speedcode.codegenerator.core.constant;

/**
 * <p>
 * 条件运算符：前端的严格比较与后端（Java）的比较
 * </p>
 */
public enum BackConditionConnectEnum {

    EQUAL("==="),

    E("=="),

    UNEQUAL("!=="),

    NE("!=");

    private final String symbol;

    BackConditionConnectEnum(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
