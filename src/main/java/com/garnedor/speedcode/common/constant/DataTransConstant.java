/*
 * Defines the input and output direction keys used for data transformation.
 */
package com.garnedor.speedcode.common.constant;

public class DataTransConstant {
    /**
     * 数据转换 输入
     */
    public static final String INPUT = "input";
    /**
     * 数据转换 输出
     */
    public static final String OUTPUT = "output";
}
