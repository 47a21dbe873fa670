/*
 * Stand-in (stubs/) for engine.metadata.model.TLrMetadataManageTable of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls (getters also for what the stand-in engine reads back).
 */

package com.garnedor.engine.metadata.model;

import java.io.Serializable;
import java.util.List;

/**
 * 引擎登记的一张表（或视图）的元数据
 */
public class TLrMetadataManageTable implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 表id
     */
    private String tableId;

    /**
     * 表名
     */
    private String tableName;

    /**
     * 表中文名
     */
    private String tableChname;

    /**
     * 表注释
     */
    private String tableComment;

    /**
     * 备注
     */
    private String remark;

    /**
     * 数据源id
     */
    private String datasourceId;

    /**
     * 数据源类型
     */
    private String datasourceType;

    /**
     * 字符集
     */
    private String characterSet;

    /**
     * 字段数
     */
    private Long countColumn;

    /**
     * 操作用户id
     */
    private String userId;

    /**
     * 版本
     */
    private Long version;

    /**
     * 字段
     */
    private List<TLrMetadataDetail> tableDetailList;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableChname() {
        return tableChname;
    }

    public void setTableChname(String tableChname) {
        this.tableChname = tableChname;
    }

    public String getTableComment() {
        return tableComment;
    }

    public void setTableComment(String tableComment) {
        this.tableComment = tableComment;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDatasourceId() {
        return datasourceId;
    }

    public void setDatasourceId(String datasourceId) {
        this.datasourceId = datasourceId;
    }

    public String getDatasourceType() {
        return datasourceType;
    }

    public void setDatasourceType(String datasourceType) {
        this.datasourceType = datasourceType;
    }

    public String getCharacterSet() {
        return characterSet;
    }

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public Long getCountColumn() {
        return countColumn;
    }

    public void setCountColumn(Long countColumn) {
        this.countColumn = countColumn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public List<TLrMetadataDetail> getTableDetailList() {
        return tableDetailList;
    }

    public void setTableDetailList(List<TLrMetadataDetail> tableDetailList) {
        this.tableDetailList = tableDetailList;
    }


    @Override
    public String toString() {
        return "TLrMetadataManageTable{tableId=" + tableId + ", tableName=" + tableName + ", datasourceId=" + datasourceId
                + ", version=" + version + ", columns=" + (tableDetailList == null ? 0 : tableDetailList.size()) + "}";
    }

}
