/*
 * Pairs a column id with a field name for a tree's related data columns; both are plain strings,
 * set and read without checks.
 */
package com.garnedor.speedcode.common.analysismodel.tree;

/**
 * 树关联数据列解析属性对象
 *
 */
public class TreeRelativeDataAnalysis {

    /** 列id */
    private String id;

    /** 字段 */
    private String field;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
