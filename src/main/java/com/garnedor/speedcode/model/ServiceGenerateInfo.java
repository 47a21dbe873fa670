/*
 * Collects imports and generated code for the service layer. Neither field has a setter, so both
 * getters return null until the matching add method has run once.
 */
package com.garnedor.speedcode.model;

import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Service层的辅助生成信息
 * </p>
 *
 */
public class ServiceGenerateInfo {

    /**
     * Service层使用的包名
     */
    private Set<String> imports;

    /**
     * Service层生成的代码，便于遍历生成控制
     */
    private List<String> codes;

    public Set<String> getImports() {
        return imports;
    }

    public List<String> getCodes() {
        return codes;
    }

    /**
     * Creates the list on demand; the order of addCode calls becomes the order of the code.
     */
    public void addCode(String code) {
        if (ToolUtil.isEmpty(codes)) {
            codes = new ArrayList<>();
        }
        codes.add(code);
    }

    public void addImport(String imp) {
        if (ToolUtil.isEmpty(imports)) {
            imports = new HashSet<>();
        }
        imports.add(imp);
    }
}
