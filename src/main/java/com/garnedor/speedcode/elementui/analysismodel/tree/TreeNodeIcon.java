/*
 * Maps a node type string to an icon class name as a plain mutable bean; no lookup or default is
 * applied here.
 */
package com.garnedor.speedcode.elementui.analysismodel.tree;

public class TreeNodeIcon {

    private String nodeType;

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
