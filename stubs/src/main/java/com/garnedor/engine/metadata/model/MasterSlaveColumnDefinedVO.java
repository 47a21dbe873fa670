/*
 * Stand-in (stubs/) for engine.metadata.model.MasterSlaveColumnDefinedVO of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.model;

import java.util.List;
import java.util.Map;

/**
 * 主子表保存服务的定义
 */
public class MasterSlaveColumnDefinedVO {

    /**
     * 数据模型操作参数
     */
    private Map<String, Object> dataModelOperationParams;

    /**
     * 操作类型
     */
    private String mapperType;

    /**
     * 主表入参字段
     */
    private List<TLrMetadataDetail> masterInColumn;

    /**
     * 主子模型id
     */
    private String modelId;

    /**
     * 子表定义
     */
    private List<ColumnNameDefinedVO> slave;

    /**
     * 主表id
     */
    private String tableId;

    /**
     * 主表名
     */
    private String tableName;

    /**
     * 操作用户id
     */
    private String userId;

    public void setDataModelOperationParams(Map<String, Object> dataModelOperationParams) {
        this.dataModelOperationParams = dataModelOperationParams;
    }

    public void setMapperType(String mapperType) {
        this.mapperType = mapperType;
    }

    public void setMasterInColumn(List<TLrMetadataDetail> masterInColumn) {
        this.masterInColumn = masterInColumn;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setSlave(List<ColumnNameDefinedVO> slave) {
        this.slave = slave;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
