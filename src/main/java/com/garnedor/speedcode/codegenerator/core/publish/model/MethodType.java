/*
 * Option node for choosing a connection type: a display label, a value, and child options of the
 * same class, so options can form a tree of any depth; the class itself sets no depth limit.
 */
package com.garnedor.speedcode.codegenerator.core.publish.model;

import java.util.List;

/**
 * 连接类型选项
 */
public class MethodType {

    /**
     * 显示名
     */
    private String label;

    /**
     * 值
     */
    private String value;

    /**
     * 下级选项
     */
    private List<MethodType> children;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<MethodType> getChildren() {
        return children;
    }

    public void setChildren(List<MethodType> children) {
        this.children = children;
    }
}
