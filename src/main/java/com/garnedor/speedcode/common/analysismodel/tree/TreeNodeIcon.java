/*
 * Pairs a tree node type with the icon class name shown for it; it has two string fields with
 * plain accessors and no checks.
 */
package com.garnedor.speedcode.common.analysismodel.tree;

/**
 * 树节点的图标
 *
 */
public class TreeNodeIcon {

    /**
     * 节点类型
     */
    private String nodeType;

    /**
     * 图标类名
     */
    private String iconClassName;

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getIconClassName() {
        return iconClassName;
    }

    public void setIconClassName(String iconClassName) {
        this.iconClassName = iconClassName;
    }
}
