/*
 * Mutable holder for the pieces an aspect generator needs: the imports, the names of classes to
 * inject, a map for injection by name, and code text to put before and after. Every field starts
 * null and is filled only through its setter. Nothing here builds, merges or checks the values.
 */
package com.garnedor.speedcode.model;


import java.util.Map;
import java.util.Set;

/**
 * 切面的辅助生成信息
 */
public class AspectGenerateInfo {

    /**
     * 使用的包名
     */
    private Set<String> imports;

    /**
     * 注入的类名
     */
    private Set<String> inversions;

    /**
     * 按名称注入的类名
     */
    private Map<String, String> inversionsWithName;

    /**
     * 前置代码
     */
    private String beforeCode;

    /**
     * 后置代码
     */
    private String afterCode;

    public Set<String> getImports() {
        return imports;
    }

    public void setImports(Set<String> imports) {
        this.imports = imports;
    }

    public Set<String> getInversions() {
        return inversions;
    }

    public void setInversions(Set<String> inversions) {
        this.inversions = inversions;
    }

    /**
     * The map is stored and returned as the same reference, so changes made by a caller show up
     * here.
     */
    public Map<String, String> getInversionsWithName() {
        return inversionsWithName;
    }

    public void setInversionsWithName(Map<String, String> inversionsWithName) {
        this.inversionsWithName = inversionsWithName;
    }

    public String getBeforeCode() {
        return beforeCode;
    }

    public void setBeforeCode(String beforeCode) {
        this.beforeCode = beforeCode;
    }

    public String getAfterCode() {
        return afterCode;
    }

    public void setAfterCode(String afterCode) {
        this.afterCode = afterCode;
    }
}
