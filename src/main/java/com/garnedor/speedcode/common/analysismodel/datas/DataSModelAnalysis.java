/*
 * Describes one analysed data model: its id, type, dictionary type and primary key name, its
 * fields grouped by string key, a query condition, and a structured sort condition. All members
 * are plain mutable fields with getters and setters and no validation.
 */
package com.garnedor.speedcode.common.analysismodel.datas;

import java.util.List;
import java.util.Map;

/**
 * @program: SpeedCode
 */
public class DataSModelAnalysis {

    private String dataModelId;

    private String type;

    private String dictType;

    private String dataModelPrimary;
    /**
     * Each key maps to a list of field analyses, so one key can hold several fields; the map is
     * stored and returned as the same instance.
     */
    private Map<String, List<DataSFieldAnalysis>> fields;

    private DataSConditionAnalysis condition;

    /**
     * Structured sort settings, kept separate from the sortCondition string held inside condition;
     * the class does not reconcile the two.
     */
    private DataSortConditionAnalysis sortCondition;

    public DataSortConditionAnalysis getSortCondition() {
        return sortCondition;
    }

    public void setSortCondition(DataSortConditionAnalysis sortCondition) {
        this.sortCondition = sortCondition;
    }

    public String getDataModelId() {
        return dataModelId;
    }

    public void setDataModelId(String dataModelId) {
        this.dataModelId = dataModelId;
    }

    public String getDataModelPrimary() {
        return dataModelPrimary;
    }

    public void setDataModelPrimary(String dataModelPrimary) {
        this.dataModelPrimary = dataModelPrimary;
    }

    public Map<String, List<DataSFieldAnalysis>> getFields() {
        return fields;
    }

    public void setFields(Map<String, List<DataSFieldAnalysis>> fields) {
        this.fields = fields;
    }

    public DataSConditionAnalysis getCondition() {
        return condition;
    }

    public void setCondition(DataSConditionAnalysis condition) {
        this.condition = condition;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDictType() {
        return dictType;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }
}
