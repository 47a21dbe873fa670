/*
 * Holds the string constants input and output as static finals.
 */
package com.garnedor.speedcode.elementui.constant;

public class DataTransConstant {

    //    输入字段
    public static final String INPUT = "input";
    //    输出字段
    public static final String OUTPUT = "output";
}
