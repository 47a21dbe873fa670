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

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setChildren(List<MethodType> children) {
        this.children = children;
    }
}
