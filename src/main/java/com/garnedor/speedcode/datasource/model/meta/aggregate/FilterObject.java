/*
 * Groups a list of aggregate expression Field nodes under a name.
 * AggregateFunction.getFilterObjectByName finds an instance by matching that name exactly.
 */
package com.garnedor.speedcode.datasource.model.meta.aggregate;


import java.util.List;

/**
 * 聚合过滤对象
 */
public class FilterObject {

    /**
     * 过滤对象名称
     */
    private String name;

    /**
     * 聚合表达式字段
     */
    private List<Field> fields;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }
}
