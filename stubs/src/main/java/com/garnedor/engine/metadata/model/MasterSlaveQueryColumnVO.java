/*
 * Stand-in (stubs/) for engine.metadata.model.MasterSlaveQueryColumnVO of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.model;

import java.util.List;

/**
 * 主子表查询服务的定义
 */
public class MasterSlaveQueryColumnVO {

    /**
     * 约束
     */
    private List<ConstraintionVO> constraintionVoList;

    /**
     * 入参字段
     */
    private List<InputColumnVO> inputColumnVoList;

    /**
     * 操作类型
     */
    private String mapperType;

    /**
     * 主表出参字段
     */
    private List<OutputColumnVO> masteroutputColumnVoList;

    /**
     * 主子模型id
     */
    private String modelId;

    /**
     * 是否分页
     */
    private boolean pagination;

    /**
     * 返回类型
     */
    private byte resultType;

    /**
     * 一对多子表出参
     */
    private List<SlaveMultiOutputColumnVO> slavemultioutputColumnVoList;

    /**
     * 一对一子表出参字段
     */
    private List<OutputColumnVO> slavesingleoutputColumnVoList;

    /**
     * 操作用户id
     */
    private String userId;

    public void setConstraintionVoList(List<ConstraintionVO> constraintionVoList) {
        this.constraintionVoList = constraintionVoList;
    }

    public void setInputColumnVoList(List<InputColumnVO> inputColumnVoList) {
        this.inputColumnVoList = inputColumnVoList;
    }

    public void setMapperType(String mapperType) {
        this.mapperType = mapperType;
    }

    public void setMasteroutputColumnVoList(List<OutputColumnVO> masteroutputColumnVoList) {
        this.masteroutputColumnVoList = masteroutputColumnVoList;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setPagination(boolean pagination) {
        this.pagination = pagination;
    }

    public void setResultType(byte resultType) {
        this.resultType = resultType;
    }

    public void setSlavemultioutputColumnVoList(List<SlaveMultiOutputColumnVO> slavemultioutputColumnVoList) {
        this.slavemultioutputColumnVoList = slavemultioutputColumnVoList;
    }

    public void setSlavesingleoutputColumnVoList(List<OutputColumnVO> slavesingleoutputColumnVoList) {
        this.slavesingleoutputColumnVoList = slavesingleoutputColumnVoList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
