package com.garnedor.speedcode.elementui.comm;

/**
 * 常量定义类
 *
 */
public class Constant {

    /** 未定义 */
    public static final String UNDEFINED = "undefined";


}
