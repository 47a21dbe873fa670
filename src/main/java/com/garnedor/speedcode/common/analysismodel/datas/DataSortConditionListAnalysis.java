/*
 * Represents one sort entry: the attribute to sort by and its sort condition string. Both are
 * plain mutable fields, set through setters and null until then.
 */
package com.garnedor.speedcode.common.analysismodel.datas;

/**
 * @program: SpeedCode
 */
public class DataSortConditionListAnalysis {

    private String sortAttrName;

    private String sortCondition;

    public String getSortAttrName() {
        return sortAttrName;
    }

    public void setSortAttrName(String sortAttrName) {
        this.sortAttrName = sortAttrName;
    }


    public String getSortCondition() {
        return sortCondition;
    }

    public void setSortCondition(String sortCondition) {
        this.sortCondition = sortCondition;
    }
}
