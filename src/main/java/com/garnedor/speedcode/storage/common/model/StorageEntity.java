/*
 * Plain bean for one file exchanged with the storage service, holding its uuid, logical path,
 * category string and raw bytes. All fields start null and are set one at a time through setters,
 * without checks.
 */
package com.garnedor.speedcode.storage.common.model;

/**
 * 存储服务中的一个文件：逻辑路径、uuid（按uuid存取时）、分类（PATH、JSON、META）和内容（base64 传输）。
 */
public class StorageEntity {

    /**
     * 按uuid存取的文件的uuid
     */
    private String uuid;

    /**
     * 文件逻辑路径
     */
    private String path;

    /**
     * 文件分类：PATH、JSON、META
     */
    private String type;

    /**
     * 文件内容，查询时不含内容则为null
     */
    private byte[] content;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the array itself, not a copy, so changes made by a caller show up in this entity.
     */
    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }
}
