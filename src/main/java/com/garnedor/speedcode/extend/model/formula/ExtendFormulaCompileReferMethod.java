/*
 * Pairs one js file path with the method names a compiled formula imports from it; methods starts
 * as an empty list rather than null.
 */
package com.garnedor.speedcode.extend.model.formula;

import java.util.ArrayList;
import java.util.List;

/**
 * 公式编译后引用的 js 方法：一个 js 文件路径和从中引入的方法名
 */
public class ExtendFormulaCompileReferMethod {

    /**
     * 引入的方法名
     */
    private List<String> methods = new ArrayList<>();

    /**
     * js 文件路径
     */
    private String path;

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this object.
     */
    public List<String> getMethods() {
        return methods;
    }

    public String getPath() {
        return path;
    }
}
