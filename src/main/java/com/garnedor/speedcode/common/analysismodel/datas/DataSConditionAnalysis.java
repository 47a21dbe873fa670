/*
 * Holds a data model's query conditions: a select condition string, a sort condition string, and a
 * list of per-attribute entries, each tying an attribute name to a component reference. Fields
 * start null and are set only through setters.
 */
package com.garnedor.speedcode.common.analysismodel.datas;

import java.util.List;

/**
 * @program: SpeedCode
 */
public class DataSConditionAnalysis {

    private String selectCondition;


    private String sortCondition;

    private List<DataSConditionListAnalysis> queryConditionModelList;

    public String getSelectCondition() {
        return selectCondition;
    }

    public void setSelectCondition(String selectCondition) {
        this.selectCondition = selectCondition;
    }

    public List<DataSConditionListAnalysis> getQueryConditionModelList() {
        return queryConditionModelList;
    }

    public void setQueryConditionModelList(List<DataSConditionListAnalysis> queryConditionModelList) {
        this.queryConditionModelList = queryConditionModelList;
    }

    public void setSortCondition(String sortCondition) {
        this.sortCondition = sortCondition;
    }

    public String getSortCondition() {
        return sortCondition;
    }
}
