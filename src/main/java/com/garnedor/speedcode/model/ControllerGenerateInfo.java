/*
 * Accumulates what a controller template draws on: import strings, injected types, generated code
 * snippets, an import-to-name map for injected services and a qualifier bean name. Each add method
 * creates its collection lazily when ToolUtil.isEmpty judges it empty, so callers can start from a
 * fresh instance without setters.
 */
package com.garnedor.speedcode.model;

import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Controller层的辅助生成信息
 * </p>
 *
 */
public class ControllerGenerateInfo {

    /**
     * Contoller层使用的包名
     */
    private Set<String> imports;

    /**
     * Contoller层使用的注入包名
     */
    private Set<String> inversions;

    /**
     * Contoller层生成的代码，便于遍历生成控制
     */
    private List<String> codes;

    /**
     * 注入服务的注入包名
     */
    private Map<String, String> inversionsWithName;

    /**
     * 区分表单模型需要使用模型id加下划线
     */
    private String qualifyBeanName;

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

    public List<String> getCodes() {
        return codes;
    }

    public void setCodes(List<String> codes) {
        this.codes = codes;
    }

    /**
     * Codes are kept in a list so the template iterates them in insertion order, duplicates
     * included.
     */
    public void addCode(String code) {
        if (ToolUtil.isEmpty(codes)){
            codes = new ArrayList<>();
        }
        codes.add(code);
    }

    /**
     * Imports and inversions use HashSet, so repeated entries collapse to one and iteration order
     * is not insertion order.
     */
    public void addInversion(String inversion) {
        if (ToolUtil.isEmpty(inversions)){
            inversions = new HashSet<>();
        }
        inversions.add(inversion);
    }

    public void addImport(String imp) {
        if (ToolUtil.isEmpty(imports)){
            imports = new HashSet<>();
        }
        imports.add(imp);
    }

    public Map<String, String> getInversionsWithName() {
        return inversionsWithName;
    }

    public void setInversionsWithName(Map<String, String> inversionsWithName) {
        this.inversionsWithName = inversionsWithName;
    }

    /**
     * The import is the key, so adding the same import again replaces the earlier name rather than
     * keeping both.
     */
    public void addInversionsWithName(String imp, String name) {
        if (ToolUtil.isEmpty(inversionsWithName)){
            inversionsWithName = new HashMap<>();
        }
        inversionsWithName.put(imp, name);
    }

    public String getQualifyBeanName() {
        return qualifyBeanName;
    }

    public void setQualifyBeanName(String qualifyBeanName) {
        this.qualifyBeanName = qualifyBeanName;
    }
}
