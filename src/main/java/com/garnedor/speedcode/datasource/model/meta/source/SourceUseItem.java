/*
 * Mutable bean recording one use of a data type: the current node's attribute, the source
 * attribute held in sourceAttrCapitalName and the linked field's type. SourcePackageInfo collects
 * these through addSourceItem; all are plain strings.
 */
package com.garnedor.speedcode.datasource.model.meta.source;

public class SourceUseItem {
    /**
     * 当前节点关联的属性名
     */
    private String currAttr;

    /**
     * 源数据对象
     */
    private String sourceAttrCapitalName;

    /**
     * 关联字段类型
     */
    private String dataType;

    public String getCurrAttr() {
        return currAttr;
    }

    public void setCurrAttr(String currAttr) {
        this.currAttr = currAttr;
    }

    public String getSourceAttrCapitalName() {
        return sourceAttrCapitalName;
    }

    public void setSourceAttrCapitalName(String sourceAttrCapitalName) {
        this.sourceAttrCapitalName = sourceAttrCapitalName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
