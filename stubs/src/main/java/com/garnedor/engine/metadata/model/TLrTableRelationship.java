/*
 * Stand-in (stubs/) for engine.metadata.model.TLrTableRelationship of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.model;

/**
 * 主子表模型中的一条表关系
 */
public class TLrTableRelationship {

    /**
     * 主表字段id
     */
    private String masterColumnId;

    /**
     * 主表id
     */
    private String masterTableId;

    /**
     * 关系类型
     */
    private long relationType;

    /**
     * 子表字段id
     */
    private String slaveColumnId;

    /**
     * 子表id
     */
    private String slaveTableId;

    /**
     * 子表别名
     */
    private String tableNamesAlias;

    public void setMasterColumnId(String masterColumnId) {
        this.masterColumnId = masterColumnId;
    }

    public void setMasterTableId(String masterTableId) {
        this.masterTableId = masterTableId;
    }

    public void setRelationType(long relationType) {
        this.relationType = relationType;
    }

    public void setSlaveColumnId(String slaveColumnId) {
        this.slaveColumnId = slaveColumnId;
    }

    public void setSlaveTableId(String slaveTableId) {
        this.slaveTableId = slaveTableId;
    }

    public void setTableNamesAlias(String tableNamesAlias) {
        this.tableNamesAlias = tableNamesAlias;
    }

}
