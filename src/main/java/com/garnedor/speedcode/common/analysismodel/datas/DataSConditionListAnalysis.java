/*
 * Represents one query condition entry: the name of the attribute being queried and the component
 * reference that supplies its value, stored as given with no validation.
 */
package com.garnedor.speedcode.common.analysismodel.datas;

import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;

/**
 * @program: SpeedCode
 */
public class DataSConditionListAnalysis {

    private String queryAttrName;

    private ComponentReference dataItem;

    public String getQueryAttrName() {
        return queryAttrName;
    }

    public void setQueryAttrName(String queryAttrName) {
        this.queryAttrName = queryAttrName;
    }

    public ComponentReference getDataItem() {
        return dataItem;
    }

    public void setDataItem(ComponentReference dataItem) {
        this.dataItem = dataItem;
    }
}
