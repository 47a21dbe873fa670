/*
 * Holds the imports and the qualified bean name gathered while generating an entity class; the
 * import set is created on first use by addImport.
 */
package com.garnedor.speedcode.model;

import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 实体类的辅助生成信息
 * </p>
 *
 */
public class EntityGenerateInfo {

    /**
     * 实体类使用的包名
     */
    private Set<String> imports;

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

    /**
     * Creates a HashSet when ToolUtil.isEmpty rejects the current set, then adds to it; since it
     * is a set, adding the same import twice keeps one copy.
     */
    public void addImport(String imp) {
        if (ToolUtil.isEmpty(imports)) {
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
