/*
 * Bean for one custom component node. It carries a name, display label, library, category, cover
 * file name and node type. Every field starts as null and is stored without checks, so callers
 * decide which fields a given node needs.
 */
package com.garnedor.speedcode.common.model;

/**
 * 自定义组件信息
 */
public class CustomComponentGroupInfo {

    /**
     * 组件名称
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
     * 组件所属分类
     */
    private String category;

    /**
     * 封面文件名
     */
    private String cover;

    /**
     * 节点类型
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Only a file name is kept here, so callers must turn it into a location themselves before
     * reading the cover.
     */
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
