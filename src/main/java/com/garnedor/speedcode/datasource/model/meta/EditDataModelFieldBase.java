/*
 * Pairs the state of a data model field before an edit with its state after the edit. The two
 * references are set independently, so either may be null. The setters store the given objects as
 * they are, without copying them.
 */
package com.garnedor.speedcode.datasource.model.meta;

/**
 * 编辑数据模型的类
 */
public class EditDataModelFieldBase {

    /**
     * 以前的字段信息
     */
    private DataModelFieldBase oldField;

    /**
     * 最新字段信息
     */
    private DataModelFieldBase newField;

    public DataModelFieldBase getOldField() {
        return oldField;
    }

    public void setOldField(DataModelFieldBase oldField) {
        this.oldField = oldField;
    }

    public DataModelFieldBase getNewField() {
        return newField;
    }

    public void setNewField(DataModelFieldBase newField) {
        this.newField = newField;
    }
}
