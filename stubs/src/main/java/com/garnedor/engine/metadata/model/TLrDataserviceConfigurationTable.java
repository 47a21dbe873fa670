/*
 * Stand-in (stubs/) for engine.metadata.model.TLrDataserviceConfigurationTable of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.model;

import java.util.List;
import java.util.Map;

/**
 * 单表数据服务的配置
 */
public class TLrDataserviceConfigurationTable {

    /**
     * 约束
     */
    private List<ConstraintionVO> conList;

    /**
     * 数据模型操作参数
     */
    private Map<String, Object> dataModelOperationParams;

    /**
     * 服务中文名
     */
    private String dataserviceChname;

    /**
     * 数据源id
     */
    private String datasourceId;

    /**
     * 入参字段
     */
    private List<InputColumnVO> inputColumnVOList;

    /**
     * 操作类型
     */
    private String mapperType;

    /**
     * 操作分类
     */
    private String operType;

    /**
     * 出参字段
     */
    private List<OutputColumnVO> outputColumnVOList;

    /**
     * 是否分页
     */
    private byte pagination;

    /**
     * 备注
     */
    private String remark;

    /**
     * 返回类型
     */
    private byte resultType;

    /**
     * 操作用户id
     */
    private String userId;

    public void setConList(List<ConstraintionVO> conList) {
        this.conList = conList;
    }

    public void setDataModelOperationParams(Map<String, Object> dataModelOperationParams) {
        this.dataModelOperationParams = dataModelOperationParams;
    }

    public void setDataserviceChname(String dataserviceChname) {
        this.dataserviceChname = dataserviceChname;
    }

    public String getDatasourceId() {
        return datasourceId;
    }

    public void setDatasourceId(String datasourceId) {
        this.datasourceId = datasourceId;
    }

    public List<InputColumnVO> getInputColumnVOList() {
        return inputColumnVOList;
    }

    public void setInputColumnVOList(List<InputColumnVO> inputColumnVOList) {
        this.inputColumnVOList = inputColumnVOList;
    }

    public String getMapperType() {
        return mapperType;
    }

    public void setMapperType(String mapperType) {
        this.mapperType = mapperType;
    }

    public void setOperType(String operType) {
        this.operType = operType;
    }

    public List<OutputColumnVO> getOutputColumnVOList() {
        return outputColumnVOList;
    }

    public void setOutputColumnVOList(List<OutputColumnVO> outputColumnVOList) {
        this.outputColumnVOList = outputColumnVOList;
    }

    public void setPagination(byte pagination) {
        this.pagination = pagination;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResultType(byte resultType) {
        this.resultType = resultType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
