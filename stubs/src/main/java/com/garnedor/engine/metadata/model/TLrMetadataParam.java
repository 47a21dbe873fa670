/*
 * Stand-in (stubs/) for engine.metadata.model.TLrMetadataParam of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls (getters also for what the stand-in engine reads back).
 */

package com.garnedor.engine.metadata.model;

import java.util.List;

/**
 * 表元数据的保存参数
 */
public class TLrMetadataParam {

    /**
     * 表基本信息
     */
    private TLrMetadataManageTable baseInfo;

    /**
     * 新增或修改的字段
     */
    private List<TLrMetadataDetail> columnInfo;

    /**
     * 删除的字段
     */
    private List<TLrMetadataDetail> deletedCols;

    public TLrMetadataManageTable getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(TLrMetadataManageTable baseInfo) {
        this.baseInfo = baseInfo;
    }

    public List<TLrMetadataDetail> getColumnInfo() {
        return columnInfo;
    }

    public void setColumnInfo(List<TLrMetadataDetail> columnInfo) {
        this.columnInfo = columnInfo;
    }

    public List<TLrMetadataDetail> getDeletedCols() {
        return deletedCols;
    }

    public void setDeletedCols(List<TLrMetadataDetail> deletedCols) {
        this.deletedCols = deletedCols;
    }

}
