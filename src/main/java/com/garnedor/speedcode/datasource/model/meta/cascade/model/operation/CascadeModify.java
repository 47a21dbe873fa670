/*
 * Holds cascade update settings as two lists: the relations involved and the ModifyOperation
 * entries that compute new values.
 */
package com.garnedor.speedcode.datasource.model.meta.cascade.model.operation;

import com.garnedor.speedcode.datasource.model.meta.cascade.model.base.CascadeRelation;

import java.util.List;

/**
 * @description: 级联更新配置
 */
public class CascadeModify {

    /**
     * Both lists are package-private, so classes in this package can reach them directly as well
     * as through the accessors.
     */
    List<CascadeRelation> relations;
    List<ModifyOperation> operations;

    public List<ModifyOperation> getOperations() {
        return operations;
    }

    public void setOperations(List<ModifyOperation> operations) {
        this.operations = operations;
    }

    public List<CascadeRelation> getRelations() {
        return relations;
    }

    public void setRelations(List<CascadeRelation> relations) {
        this.relations = relations;
    }
}
