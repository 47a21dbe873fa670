/*
 * Tracks one stored project file through a move: its parsed content, where it came from, and the
 * name and path it moves to. It is a plain mutable bean with no checks, so any field may be null
 * until it is set.
 */
package com.garnedor.speedcode.file.move.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 移动中的一个项目存储文件：文件内容、原路径，以及移动后的名称与路径
 */
public class ProjectStoreMoveModel {

    /**
     * 文件内容，不是JSON的文件为null
     */
    private JSONObject fileData;

    /**
     * 原路径
     */
    private String url;

    /**
     * 移动后的名称（不含后缀）
     */
    private String newName;

    /**
     * 移动后的路径
     */
    private String newUrl;

    public JSONObject getFileData() {
        return fileData;
    }

    public void setFileData(JSONObject fileData) {
        this.fileData = fileData;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getNewUrl() {
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }
}
