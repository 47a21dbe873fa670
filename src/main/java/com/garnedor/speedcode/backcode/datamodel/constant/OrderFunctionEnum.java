/*
 * Rule type names that DataModelOperationUtil.rule switches on to choose how each part of a
 * generated order code is rendered.
 */
package com.garnedor.speedcode.backcode.datamodel.constant;

public class OrderFunctionEnum {
    /**规则类型常量*/
    public final static String DATETIME = "datetime";
    public final static String MAX_CODE = "maxCode";
    public final static String INPUT = "input";
    public final static String SYMBOL = "symbol";
    public final static String MODEL = "model";
    public final static String USER = "user";
}
