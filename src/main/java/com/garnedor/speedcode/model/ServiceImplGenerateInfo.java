/*
 * Holds the imports, injected types, generated code snippets and qualifier bean name used to
 * render a service implementation. It uses lazily creating add methods like the controller
 * counterpart, minus the named-injection map.
 */
package com.garnedor.speedcode.model;

import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * ServiceImpl层的辅助生成信息
 * </p>
 *
 */
public class ServiceImplGenerateInfo {

    /**
     * ServiceImpl层使用的包名
     */
    private Set<String> imports;

    /**
     * ServiceImpl层生成的代码，便于遍历生成控制
     */
    private List<String> codes;

    /**
     * ServiceImpl层使用的注入包名
     */
    private Set<String> inversions;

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
     * Appending keeps order and duplicates. An empty list, including one given through setCodes,
     * is first replaced by a new ArrayList.
     */
    public void addCode(String code) {
        if (ToolUtil.isEmpty(codes)){
            codes = new ArrayList<>();
        }
        codes.add(code);
    }

    /**
     * Both set-based add methods deduplicate and do not preserve insertion order.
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

    public String getQualifyBeanName() {
        return qualifyBeanName;
    }

    public void setQualifyBeanName(String qualifyBeanName) {
        this.qualifyBeanName = qualifyBeanName;
    }
}
