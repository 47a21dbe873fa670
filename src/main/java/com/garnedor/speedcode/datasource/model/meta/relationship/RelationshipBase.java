/*
 * Mutable bean for one relationship from a model to a related model: its id, the related model's
 * id, description and type, and the list of field entries that link the two. Values are held as
 * given; nothing derives one from another or checks them.
 */
package com.garnedor.speedcode.datasource.model.meta.relationship;

import java.util.List;

/**
 * <p>
 * Description: 关联关系对象类
 * </p>
 */

public class RelationshipBase {

    /**
     * 关联关系的id
     */
    private String id;

    /**
     * 关联对象的id
     */
    private String relateModelId;

    /**
     * 关联对象的描述
     */
    private String relateModelDesc;

    /**
     * 关联对象的类型 1、2、N
     */
    private String relateModelType;

    /**
     * 关联属性集合
     */
    private List<RelationshipFieldBase> relations;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRelateModelId() {
        return relateModelId;
    }

    public void setRelateModelId(String relateModelId) {
        this.relateModelId = relateModelId;
    }

    public String getRelateModelDesc() {
        return relateModelDesc;
    }

    public void setRelateModelDesc(String relateModelDesc) {
        this.relateModelDesc = relateModelDesc;
    }

    public String getRelateModelType() {
        return relateModelType;
    }

    /**
     * The type is a free string; the code does not restrict it to 1, 2 or N.
     */
    public void setRelateModelType(String relateModelType) {
        this.relateModelType = relateModelType;
    }

    public List<RelationshipFieldBase> getRelations() {
        return relations;
    }

    public void setRelations(List<RelationshipFieldBase> relations) {
        this.relations = relations;
    }
}
