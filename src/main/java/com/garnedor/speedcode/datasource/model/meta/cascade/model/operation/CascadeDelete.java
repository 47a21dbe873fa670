/*
 * Holds the cascade relations that apply on delete, kept as a single list of CascadeRelation.
 */
package com.garnedor.speedcode.datasource.model.meta.cascade.model.operation;

import com.garnedor.speedcode.datasource.model.meta.cascade.model.base.CascadeRelation;

import java.util.List;

/**
 * @description: 级联删除配置
 */
public class CascadeDelete {

    /**
     * Package-private with no modifier, so classes in this package can reach it without the
     * accessors.
     */
    List<CascadeRelation> relations;

    public List<CascadeRelation> getRelations() {
        return relations;
    }

    public void setRelations(List<CascadeRelation> relations) {
        this.relations = relations;
    }
}
