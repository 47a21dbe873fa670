/*
 * Describes one table column for rendering: header and body alignment, a prop key, label, width,
 * sort and visibility flags, a hyperlink name and nested child columns. The parent flag and the
 * children list are set independently, so nothing here forces a parent column to have children.
 * Accessors only read and write fields.
 */
package com.garnedor.speedcode.elementui.analysismodel.table;

import java.util.List;

/**
 * @Description: 表格编辑的字段
 */
public class TableFieldAnalysis {

    private String align;

    private String bodyAlign;

    private String prop;

    private String label;

    /**
     * Kept as a string, so any unit or format passes through unchanged.
     */
    private String width;

    /**
     * Read through both getSort and isSort, which return the same value, so either accessor style
     * works.
     */
    private boolean sort;

    /**
     * Starts true, so a column stays visible unless setVisible(false) is called.
     */
    private boolean visible = true;

    /**
     * 超链接名称
     */
    private String hyperlinksName;

    /**
     * 是否为父级列
     */
    private boolean isParent;

    /**
     * 当前列包含的子集
     */
    private List<EditTableFieldAnalysis> children;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(boolean parent) {
        isParent = parent;
    }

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

    public boolean isSort() {
        return sort;
    }
}
