/*
 * Describes one table column: identifier, header and body alignment, property name, header label,
 * width, sort flag, hyperlink name, parent and summary flags, a column-total setting and an
 * optional list of child columns. All state lives in private fields that accessors read and write
 * without checks, so unset objects stay null and unset booleans stay false.
 */
package com.garnedor.speedcode.common.analysismodel.table;

import com.garnedor.speedcode.common.analysismodel.reference.RowCalculate;

import java.util.List;

/**
 * Child columns are held as the editable subclass, so every nested column also carries the
 * edit-specific fields.
 */
public class TableFieldAnalysis {

    //基础信息
    private String id;
    //对齐方式 表头
    private String align;
    //对齐方式 表体
    private String bodyAlign;
    //字段名
    private String prop;
    //表头名称
    private String label;
    //宽度
    private String width;
    //是否排序
    private boolean sort;

    /**
     * 超链接名称
     */
    private String hyperlinksName;

    /**
     * Reports the flag whose field comment names a parent column; it is set on its own and is not
     * derived from whether the children list is filled.
     */
    public boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(boolean parent) {
        isParent = parent;
    }

    /**
     * 父列
     */
    private boolean isParent;

    public boolean getRowSummary() {
        return rowSummary;
    }

    public void setRowSummary(boolean rowSummary) {
        this.rowSummary = rowSummary;
    }

    /**
     * 是否展示合计值
     */
    private boolean rowSummary;

    /**
     * 列合计
     */
    private RowCalculate rowCalculate;

    public RowCalculate getRowCalculate() {
        return rowCalculate;
    }

    public void setRowCalculate(RowCalculate rowCalculate) {
        this.rowCalculate = rowCalculate;
    }

    /**
     * 子列
     */
    private List<EditTableFieldAnalysis> children;

    public List<EditTableFieldAnalysis> getChildren() {
        return children;
    }

    public void setChildren(List<EditTableFieldAnalysis> children) {
        this.children = children;
    }


    public String getHyperlinksName() {
        return hyperlinksName;
    }

    public void setHyperlinksName(String hyperlinksName) {
        this.hyperlinksName = hyperlinksName;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getBodyAlign() {
        return bodyAlign;
    }

    public void setBodyAlign(String bodyAlign) {
        this.bodyAlign = bodyAlign;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Width is kept as text, so any unit or format is passed through unchanged.
     */
    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public boolean getSort() {
        return sort;
    }

    public void setSort(boolean sort) {
        this.sort = sort;
    }

    /**
     * Reads the same sort field as getSort, so the two getters always agree.
     */
    public boolean isSort() {
        return sort;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
