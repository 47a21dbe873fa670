/*
 * Mutable bean for one sort entry: the order to apply and the source data object id and attribute
 * it sorts by. The order is a raw string with no check for ascending or descending, and each field
 * stays null until set.
 */
package com.garnedor.speedcode.datasource.model.meta.sortcondition;

/**
 * <p>
 * Description: 排序条件字段对象类
 * </p>
 */

public class SortConditionFieldBase {

    /**
     * 排序方式 升序，降序
     */
    private String sortCondition;

    /**
     * 来源的数据对象id
     */
    private String fromModelIdSort;

    /**
     * 来源的数据对象属性
     */
    private String fromModelFieldSort;

    public String getSortCondition() {
        return sortCondition;
    }

    public void setSortCondition(String sortCondition) {
        this.sortCondition = sortCondition;
    }

    public String getFromModelIdSort() {
        return fromModelIdSort;
    }

    public void setFromModelIdSort(String fromModelIdSort) {
        this.fromModelIdSort = fromModelIdSort;
    }

    public String getFromModelFieldSort() {
        return fromModelFieldSort;
    }

    public void setFromModelFieldSort(String fromModelFieldSort) {
        this.fromModelFieldSort = fromModelFieldSort;
    }
}
