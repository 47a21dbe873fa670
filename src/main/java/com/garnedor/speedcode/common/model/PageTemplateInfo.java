/*
 * Bean for one page template node. It carries the template name, display label, page type,
 * category, cover file name and node type. All fields are plain strings that start as null, and no
 * setter checks its input.
 */
package com.garnedor.speedcode.common.model;

/**
 * 页面模板信息（页面模板库下 .meta 文件的内容）
 */
public class PageTemplateInfo {

    /**
     * 模板名称
     */
    private String name;

    /**
     * 显示名称
     */
    private String label;

    /**
     * 页面类型，即模板库名
     */
    private String pageType;

    /**
     * 模板分类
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

    /**
     * Carries the template library name, so templates of one library share this value.
     */
    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Only a file name is kept, so callers must resolve it to a location before reading the cover.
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
