/*
 * Holds one collaborative-editing record: the id of the edited resource plus the id and display
 * name of the user editing it. It is a mutable bean with a no-argument constructor and a getter
 * and setter per field. Fields start null, and none is validated.
 */
package com.garnedor.speedcode.collaboration.lock.model;

/**
 * 协作编辑信息记录，保存在存储服务的 EditorInformationPO 表中，以资源id为主键
 */
public class EditorInformationPO {

    /**
     * 被编辑资源的id
     */
    private String id;

    /**
     * 编辑人id
     */
    private String editorId;

    /**
     * 编辑人名称
     */
    private String editorName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEditorId() {
        return editorId;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public String getEditorName() {
        return editorName;
    }

    public void setEditorName(String editorName) {
        this.editorName = editorName;
    }
}
