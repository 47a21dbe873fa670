/*
 * One field-to-related-field pair in a display filter or linkage, with a check that both sides are
 * filled.
 */
package com.garnedor.speedcode.common.analysismodel.showconfig;

import com.garnedor.speedcode.common.util.ToolUtil;

/**
 * 过滤配置
 *
 */
public class ShowConfigMappingAnalysis {

    /**
     * 填入字段
     */
    private String field;

    /**
     * 关联填入字段
     */
    private String relateField;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getRelateField() {
        return relateField;
    }

    public void setRelateField(String relateField) {
        this.relateField = relateField;
    }

    /**
     * 关联配置确认
     * 验证该项目，在填入字段，关联填入字段是否存在值
     * @return Boolean
     */
    public boolean isConfigComplete(){
        // True only when ToolUtil.isNotEmpty accepts both field and relateField; the second is not
        // checked if the first fails.
        return ToolUtil.isNotEmpty(field) && ToolUtil.isNotEmpty(relateField);
    }
}
