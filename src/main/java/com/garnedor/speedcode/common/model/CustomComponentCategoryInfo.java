/*
 * Bean for one category node in the custom component tree. It carries a name, a display label, the
 * owning library and a node type. There are no defaults or checks, so every field starts as null
 * until a setter fills it.
 */
package com.garnedor.speedcode.common.model;

/**
 * 自定义组件分类信息
 */
public class CustomComponentCategoryInfo {

    /**
     * 分类名称
     */
    private String name;

    /**
     * 显示名称
     */
    private String label;

    /**
     * 组件库名
     */
    private String libName;

    /**
     * 节点类型，分类为 category
     */
    private String fileType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLibName() {
        return libName;
    }

    public void setLibName(String libName) {
        this.libName = libName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
