/*
 * Bean that gathers one data-set method configuration received from the front end. It holds the
 * target data model and primary key, the selected fields, the filter condition and sort condition,
 * the parameter mappings, the parameter and return data-set names, the operation kind and the
 * backend validation settings. It holds no logic: every accessor reads or writes one field
 * directly, and all fields stay null until set.
 */
package com.garnedor.speedcode.common.analysismodel.dataset;

import com.garnedor.speedcode.common.analysismodel.dataitem.reference.GetValueBO;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;

import java.util.List;
import java.util.Map;

/**
 * 前端传过来的数据开发数据集逻辑
 *
 */
public class MethodConfigAnalysis {

    /**
     * 数据模型ID
     */
    private String dataModelId;

    /**
     * 数据模型的表主键
     */
    private String dataModelPrimary;

    /**
     * 字段
     */
    private Map<String,List<DataSFieldAnalysis>> fields;

    /**
     * 条件
     */
    private DataSConditionAnalysis condition;

    /**
     * 排序
     */
    private DataSortConditionAnalysis sortCondition;

    /**
     * 参数配置
     */
    private List<GetValueBO> paramConfig;

    /**
     * 参数数据集
     */
    private String paramDataSet;

    /**
     * 返回数据集
     */
    private String returnDataSet;

    /**
     * 编辑/删除/添加方法区分
     */
    private String operationName;

    /**
     * 后端校验
     */
    private FrontParamValidation paramValidation;

    /**
     * Links to FrontParamValidation, so its fast-generated flag and rule list travel with this
     * method configuration.
     */
    public FrontParamValidation getParamValidation() {
        return paramValidation;
    }

    public void setParamValidation(FrontParamValidation paramValidation) {
        this.paramValidation = paramValidation;
    }

    public String getParamDataSet() {
        return paramDataSet;
    }

    public void setParamDataSet(String paramDataSet) {
        this.paramDataSet = paramDataSet;
    }

    public String getReturnDataSet() {
        return returnDataSet;
    }

    public void setReturnDataSet(String returnDataSet) {
        this.returnDataSet = returnDataSet;
    }

    /**
     * operationName is a free string that is not checked here, so callers decide which names mean
     * edit, delete or add.
     */
    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    /**
     * Returns the stored list itself, so a caller that adds GetValueBO entries to it changes this
     * configuration.
     */
    public List<GetValueBO> getParamConfig() {
        return paramConfig;
    }

    public void setParamConfig(List<GetValueBO> paramConfig) {
        this.paramConfig = paramConfig;
    }

    public DataSortConditionAnalysis getSortCondition() {
        return sortCondition;
    }

    public void setSortCondition(DataSortConditionAnalysis sortCondition) {
        this.sortCondition = sortCondition;
    }

    public String getDataModelId() {
        return dataModelId;
    }

    public void setDataModelId(String dataModelId) {
        this.dataModelId = dataModelId;
    }

    public String getDataModelPrimary() {
        return dataModelPrimary;
    }

    public void setDataModelPrimary(String dataModelPrimary) {
        this.dataModelPrimary = dataModelPrimary;
    }

    /**
     * Field lists are grouped under string keys. This class neither sets nor validates the keys,
     * and the map is stored and returned without copying.
     */
    public Map<String, List<DataSFieldAnalysis>> getFields() {
        return fields;
    }

    public void setFields(Map<String, List<DataSFieldAnalysis>> fields) {
        this.fields = fields;
    }

    public DataSConditionAnalysis getCondition() {
        return condition;
    }

    public void setCondition(DataSConditionAnalysis condition) {
        this.condition = condition;
    }
}
