/*
 * Pairs two field names, field and relateField, as a mutable bean; ShowConfigAnalysis and
 * ShowConfigItemInfo each hold lists of it.
 */
package com.garnedor.speedcode.elementui.analysismodel.showconfig;

/**
 * @Description: 详情配置文件映射
 */
public class ShowConfigMappingAnalysis {

    private String field;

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
}
