/*
 * Plain bean that holds the metadata shared by design files; DataCellInfo, MicroAppInfo,
 * ModuleInfo, PageInfo and WorkflowInfo extend it. It only stores and returns values and does no
 * validation, so every field starts as null and may stay null.
 */
package com.garnedor.speedcode.common.model;

import java.util.Map;

/**
 * 设计文件的元数据（.meta 文件的内容），各类设计文件的基类。
 * 元数据以 JSON 保存，data 为数据文件的内容，写元数据前置空。
 */
public class BaseFile {

    /**
     * 文件id
     */
    private String id;

    /**
     * 文件名称（不含后缀）
     */
    private String name;

    /**
     * 文件描述
     */
    private String desc;

    /**
     * 父级文件id，根目录为 #
     */
    private String parentId;

    /**
     * 文件类型：Module、MicroApp、WebPage、MobilePage、DataModel、Workflow、Frame
     */
    private String type;

    /**
     * 数据文件内容
     */
    private String data;

    /**
     * 关联文件id及其关联次数
     */
    private Map<String, Integer> relateFiles;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Holds whatever was last set, including null, so readers of a metadata object must allow for
     * missing content.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Returns the stored map itself rather than a copy, so changes made by a caller alter this
     * object's relation counts.
     */
    public Map<String, Integer> getRelateFiles() {
        return relateFiles;
    }

    /**
     * Keeps the given reference as-is; null is accepted and simply clears the relations.
     */
    public void setRelateFiles(Map<String, Integer> relateFiles) {
        this.relateFiles = relateFiles;
    }
}
