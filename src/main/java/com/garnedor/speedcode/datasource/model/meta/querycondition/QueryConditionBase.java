/*
 * Mutable bean for one query condition: the data set it reads from, a display name and the
 * top-level filter fields. The field list is held as given and stays null until set, so callers
 * must handle that case.
 */
package com.garnedor.speedcode.datasource.model.meta.querycondition;

import java.util.List;

/**
 * <p>
 * Description: 查询条件类
 * </p>
 */

public class QueryConditionBase {

    /**
     * 数据集名称 唯一标识
     */
    private String fromDataSet;

    /**
     * 查询条件中文名
     */
    private String name;

    /**
     * 参与过滤的属性
     */
    private List<QueryConditionFieldBase> fields;

    public String getFromDataSet() {
        return fromDataSet;
    }

    public void setFromDataSet(String fromDataSet) {
        this.fromDataSet = fromDataSet;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<QueryConditionFieldBase> getFields() {
        return fields;
    }

    /**
     * Each entry may carry its own children, so this list is only the top level of a condition
     * tree.
     */
    public void setFields(List<QueryConditionFieldBase> fields) {
        this.fields = fields;
    }
}
