/*
 * Stand-in (stubs/) for engine.metadata.model.TLrMasterslaveModel of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls (getters also for what the stand-in engine reads back).
 */

package com.garnedor.engine.metadata.model;

import java.util.List;

/**
 * 主子表模型
 */
public class TLrMasterslaveModel {

    /**
     * 主表id
     */
    private String masterTableid;

    /**
     * 主表名
     */
    private String masterTablename;

    /**
     * 模型id
     */
    private String modelId;

    /**
     * 模型名称
     */
    private String modelName;

    /**
     * 表关系
     */
    private List<TLrTableRelationship> relationlist;

    public String getMasterTableid() {
        return masterTableid;
    }

    public void setMasterTableid(String masterTableid) {
        this.masterTableid = masterTableid;
    }

    public String getMasterTablename() {
        return masterTablename;
    }

    public void setMasterTablename(String masterTablename) {
        this.masterTablename = masterTablename;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public List<TLrTableRelationship> getRelationlist() {
        return relationlist;
    }

    public void setRelationlist(List<TLrTableRelationship> relationlist) {
        this.relationlist = relationlist;
    }

}
