/*
 * Names a sort condition and holds its list of SortConditionFieldBase entries. The list order is
 * kept as stored, and the list may be null when unset.
 */
package com.garnedor.speedcode.datasource.model.meta.sortcondition;


import java.util.List;

/**
 * 排序条件
 */
public class SortConditionBase {

    /**
     * 排序条件名称
     */
    private String name;

    /**
     * 排序字段
     */
    private List<SortConditionFieldBase> fields;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SortConditionFieldBase> getFields() {
        return fields;
    }

    public void setFields(List<SortConditionFieldBase> fields) {
        this.fields = fields;
    }
}
