/*
 * Describes an aggregate function: its name, the fields it returns, grouping, filter conditions
 * and named filter objects. Filter conditions are trees of Field nodes. getFilterObjectByName
 * scans the filterObjects list to find one FilterObject by exact name.
 */
package com.garnedor.speedcode.datasource.model.meta.aggregate;


import java.util.List;

/**
 * 数值计算（聚合）函数
 */
public class AggregateFunction {

    /**
     * 函数名称
     */
    private String name;

    /**
     * 返回字段
     */
    private List<ReturnField> returnFields;

    /**
     * 分组
     */
    private List<Group> group;

    /**
     * 过滤条件
     */
    private List<Field> filter;

    /**
     * 过滤对象
     */
    private List<FilterObject> filterObjects;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ReturnField> getReturnFields() {
        return returnFields;
    }

    public void setReturnFields(List<ReturnField> returnFields) {
        this.returnFields = returnFields;
    }

    public List<Group> getGroup() {
        return group;
    }

    public void setGroup(List<Group> group) {
        this.group = group;
    }

    public List<Field> getFilter() {
        return filter;
    }

    public void setFilter(List<Field> filter) {
        this.filter = filter;
    }

    public List<FilterObject> getFilterObjects() {
        return filterObjects;
    }

    public void setFilterObjects(List<FilterObject> filterObjects) {
        this.filterObjects = filterObjects;
    }

    /**
     * 根据名称获取过滤对象，没有时返回null
     */
    public FilterObject getFilterObjectByName(String name) {
        // A null list is treated as having no filter objects, so the lookup returns null instead
        // of throwing.
        if (filterObjects != null) {
            for (FilterObject filterObject : filterObjects) {
                // Entries with a null name are skipped. The comparison is case-sensitive, so
                // "Sales" does not match "sales". If names repeat, the first match in list order
                // wins. A null argument never matches, so it also yields null.
                if (filterObject.getName() != null && filterObject.getName().equals(name)) {
                    return filterObject;
                }
            }
        }
        return null;
    }
}
