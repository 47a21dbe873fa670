/*
 * Holds dot-prefixed string suffixes that are added to bean names when code analysis looks up
 * beans.
 */
package com.garnedor.speedcode.constant;

/**
 * 代码分析使用的bean名称后缀
 */
public class CodeAnalysisBeanSuffix {
    /**
     * 自定义类型 全局数据，用来分析模板的bean类型
     */
    public static final String DEFAULT = ".default";
    public static final String API = ".api";
    public static final String PREVIEW = ".preview";
    public static final String LR_ENGINE = ".lrEngine";

}
