/*
 * Parameter object for a move or copy of a design file. It carries the source id, the target
 * parent id, and the new id, name, description and workflow category. It does no checks, so any
 * field may be null; which fields matter depends on the operation that reads it.
 */
package com.garnedor.speedcode.common.model;

/**
 * 文件移动、复制操作的参数
 */
public class OperateFileVO {

    /**
     * 源文件id
     */
    private String id;

    /**
     * 目标父级id
     */
    private String parentId;

    /**
     * 复制后的新id
     */
    private String newId;

    /**
     * 新名称
     */
    private String newName;

    /**
     * 新描述
     */
    private String newDesc;

    /**
     * 流程分类
     */
    private String category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * The new id comes from the caller; nothing here generates or checks it for uniqueness.
     */
    public String getNewId() {
        return newId;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public String getNewDesc() {
        return newDesc;
    }

    public void setNewDesc(String newDesc) {
        this.newDesc = newDesc;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
