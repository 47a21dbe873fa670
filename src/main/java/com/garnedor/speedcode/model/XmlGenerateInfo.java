/*
 * Gathers the statements and resultMap entries for a mapper XML, creating both containers lazily
 * the first time something is added.
 */
package com.garnedor.speedcode.model;

import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Mapper xml的辅助生成信息
 * </p>
 *
 */
public class XmlGenerateInfo {

    /**
     * xml中生成的语句，便于遍历生成控制
     */
    private List<String> codes;

    /**
     * 操作用到的resultMap，按id保存，同一id只保留一份
     */
    private Map<String, String> resultMap;

    public List<String> getCodes() {
        return codes;
    }

    public Map<String, String> getResultMap() {
        return resultMap;
    }

    public void addCode(String code) {
        if (ToolUtil.isEmpty(codes)) {
            codes = new ArrayList<>();
        }
        codes.add(code);
    }

    /**
     * Merges into a LinkedHashMap, so entries keep the order they first arrived in, and a later
     * map with an existing id replaces that entry's value. An argument that ToolUtil.isNotEmpty
     * rejects adds nothing.
     */
    public void addResultMap(Map<String, String> resultMap) {
        if (ToolUtil.isEmpty(this.resultMap)) {
            this.resultMap = new LinkedHashMap<>();
        }
        if (ToolUtil.isNotEmpty(resultMap)) {
            this.resultMap.putAll(resultMap);
        }
    }
}
