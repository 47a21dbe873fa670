/*
 * Mutable bean that extends DataSModelAnalysis with a field name, a related field name, a list of
 * ShowConfigMappingAnalysis pairs and a flag. It only holds values and runs no logic of its own.
 */
package com.garnedor.speedcode.elementui.analysismodel.showconfig;

import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;

import java.util.List;

/**
 * @Description: 详情配置文件
 */
public class ShowConfigAnalysis extends DataSModelAnalysis {

    private String field;

    private String relateField;

    private List<ShowConfigMappingAnalysis> relations;

    /**
     * Read through isShowConfig and written through setShowConfig, so bean tools see a boolean
     * property named showConfig, not isShowConfig; it defaults to false.
     */
    private boolean isShowConfig;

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

    public List<ShowConfigMappingAnalysis> getRelations() {
        return relations;
    }

    public void setRelations(List<ShowConfigMappingAnalysis> relations) {
        this.relations = relations;
    }

    public boolean isShowConfig() {
        return isShowConfig;
    }

    public void setShowConfig(boolean showConfig) {
        isShowConfig = showConfig;
    }
}
