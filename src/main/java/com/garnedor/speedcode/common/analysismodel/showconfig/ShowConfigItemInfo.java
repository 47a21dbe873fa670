/*
 * Holds the resolved settings for one display item: the target field, the query object attribute
 * in single and list form, the table and related-table field strings, the fill method, linked
 * mappings, the common model type, the dictionary type and field, and a completeness flag. Unlike
 * ShowConfigAnalysis it computes nothing, so the completeness flag is only what a caller stored.
 */
package com.garnedor.speedcode.common.analysismodel.showconfig;

import java.util.List;

/**
 * 展示项配置信息
 *
 */
public class ShowConfigItemInfo {

    /**
     * 填入字段
     */
    private String importName;

    /**
     * 查询对象属性
     */
    private String queryObjectAttr;

    /**
     * 查询对象属性List
     */
    private List<String> queryObjectAttrList;

    /**
     * 表字段
     */
    private String tableFieldWhere;

    /**
     * 关联表字段
     */
    private String relateTableFieldWhere;


    /**
     * 填入方式
     */
    private String importMethod;

    /**
     * 展示联动
     */
    private List<ShowConfigMappingAnalysis> mappingRelates;

    /**
     * 公共模型类型
     */
    private String commonModelType;

    /**
     * 公共模型字典类型
     */
    private String dictType;

    /**
     * 公共模型字段
     */
    private String commonModelField;

    /**
     * 是否配置完成
     */
    private boolean isConfigComplete;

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

    /**
     * Each ShowConfigMappingAnalysis entry can report its own completeness through
     * isConfigComplete. This list is null until set and is returned without copying.
     */
    public List<ShowConfigMappingAnalysis> getMappingRelates() {
        return mappingRelates;
    }

    public void setMappingRelates(List<ShowConfigMappingAnalysis> mappingRelates) {
        this.mappingRelates = mappingRelates;
    }

    /**
     * queryObjectAttrList is kept separately from queryObjectAttr, and neither setter updates the
     * other, so callers must keep the two consistent when both are used.
     */
    public List<String> getQueryObjectAttrList() {
        return queryObjectAttrList;
    }

    public void setQueryObjectAttrList(List<String> queryObjectAttrList) {
        this.queryObjectAttrList = queryObjectAttrList;
    }

    public String getDictType() {
        return dictType;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public String getCommonModelType() {
        return commonModelType;
    }

    public void setCommonModelType(String commonModelType) {
        this.commonModelType = commonModelType;
    }

    public String getCommonModelField() {
        return commonModelField;
    }

    public void setCommonModelField(String commonModelField) {
        this.commonModelField = commonModelField;
    }

    /**
     * Returns the stored flag, which is false by default and is not derived from the other fields;
     * the getIsConfigComplete and setIsConfigComplete names make bean tools see the property as
     * isConfigComplete.
     */
    public boolean getIsConfigComplete() {
        return isConfigComplete;
    }

    public void setIsConfigComplete(boolean configComplete) {
        isConfigComplete = configComplete;
    }
}
