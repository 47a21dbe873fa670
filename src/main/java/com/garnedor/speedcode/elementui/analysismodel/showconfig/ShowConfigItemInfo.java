/*
 * Plain mutable holder for one configuration item: an import name and method name, a single
 * attribute string alongside a list of attribute strings, two separate where-condition strings,
 * and a list of ShowConfigMappingAnalysis field pairs. Every accessor reads or writes a field
 * directly, with no validation, so callers share the very lists they pass in.
 */
package com.garnedor.speedcode.elementui.analysismodel.showconfig;

import java.util.List;

/**
 * @Description: 配置项详细信息
 */
public class ShowConfigItemInfo {

    //    字段导入名称
    private String importName;

    //    数据源中的字段描述
    private String queryObjectAttr;

    //    数据源中的字段描述
    private List<String> queryObjectAttrList;

    //    子表的查询条件
    private String tableFieldWhere;

    //    主表的查询条件
    private String relateTableFieldWhere;

    //    方法名称
    private String importMethod;

    /**
     * Each entry pairs a field with a related field; it is null until setMappingRelates is called,
     * so callers must check before iterating.
     */
    private List<ShowConfigMappingAnalysis> mappingRelates;

    public String getImportName() {
        return importName;
    }

    public void setImportName(String importName) {
        this.importName = importName;
    }

    public String getQueryObjectAttr() {
        return queryObjectAttr;
    }

    public void setQueryObjectAttr(String queryObjectAttr) {
        this.queryObjectAttr = queryObjectAttr;
    }

    public String getTableFieldWhere() {
        return tableFieldWhere;
    }

    public void setTableFieldWhere(String tableFieldWhere) {
        this.tableFieldWhere = tableFieldWhere;
    }

    public String getRelateTableFieldWhere() {
        return relateTableFieldWhere;
    }

    public void setRelateTableFieldWhere(String relateTableFieldWhere) {
        this.relateTableFieldWhere = relateTableFieldWhere;
    }

    public String getImportMethod() {
        return importMethod;
    }

    public void setImportMethod(String importMethod) {
        this.importMethod = importMethod;
    }

    public List<ShowConfigMappingAnalysis> getMappingRelates() {
        return mappingRelates;
    }

    public void setMappingRelates(List<ShowConfigMappingAnalysis> mappingRelates) {
        this.mappingRelates = mappingRelates;
    }

    /**
     * Kept apart from queryObjectAttr; neither setter updates the other, so the single value and
     * the list can disagree.
     */
    public List<String> getQueryObjectAttrList() {
        return queryObjectAttrList;
    }

    public void setQueryObjectAttrList(List<String> queryObjectAttrList) {
        this.queryObjectAttrList = queryObjectAttrList;
    }
}
