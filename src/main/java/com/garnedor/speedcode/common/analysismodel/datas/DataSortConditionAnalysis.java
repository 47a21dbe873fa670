/*
 * Groups a data model's sort settings: an overall sort condition string plus an ordered list of
 * per-attribute entries, each pairing an attribute name with its own sort condition.
 */
package com.garnedor.speedcode.common.analysismodel.datas;

import java.util.List;

/**
 * @program: SpeedCode
 * @description: 数据排序条件分析
 */
public class DataSortConditionAnalysis {

    private String sortCondition;

    /**
     * The list is stored and returned as the same instance, so its order is whatever the caller
     * built.
     */
    private List<DataSortConditionListAnalysis> sortConditionModelList;

    public String getSortCondition() {
        return sortCondition;
    }

    public void setSortCondition(String sortCondition) {
        this.sortCondition = sortCondition;
    }

    public List<DataSortConditionListAnalysis> getSortConditionModelList() {
        return sortConditionModelList;
    }

    public void setSortConditionModelList(List<DataSortConditionListAnalysis> sortConditionModelList) {
        this.sortConditionModelList = sortConditionModelList;
    }
}
