/*
 * Carries the settings of one editable-table column: the base header and alignment data from its
 * parent class, plus data type, edit component name, component configuration, select type and
 * value format objects, field name, a hyperlink map and a minimum-width flag. Every member is a
 * plain field with a getter and setter, and nothing is validated or derived, so values come back
 * exactly as set.
 */
package com.garnedor.speedcode.common.analysismodel.table;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Because the parent's children list is typed to this class, a column built from it can hold
 * nested edit columns of the same shape.
 */
public class EditTableFieldAnalysis extends TableFieldAnalysis{


    /**
     * 数据类型
     */
    private String dataType;

    /**
     * 编辑表格 中使用的组件
     */
    private String colEditComponent;

    /**
     * 是否展示组件配置
     */
    private boolean isShowConfig;

    /**
     * 组件中使用的配置
     */
    private String colComponent;

    public boolean getIsMinWidth() {
        return isMinWidth;
    }

    public void setIsMinWidth(boolean minWidth) {
        isMinWidth = minWidth;
    }

    /**
     * Declared after its accessors; like the other boolean flags here, it reads false until a
     * setter runs.
     */
    private boolean isMinWidth;

    /**
     * 下拉框和选择器组件的类别
     */
    private JSONObject selectType;

    /**
     * 配置中的值取值方式配置
     */
    private JSONObject selectFormat;

    public String getColComponent() {
        return colComponent;
    }

    public void setColComponent(String colComponent) {
        this.colComponent = colComponent;
    }

    public JSONObject getSelectType() {
        return selectType;
    }

    public void setSelectType(JSONObject selectType) {
        this.selectType = selectType;
    }

    public JSONObject getSelectFormat() {
        return selectFormat;
    }

    public void setSelectFormat(JSONObject selectFormat) {
        this.selectFormat = selectFormat;
    }

    /**
     * 列名
     */
    private String field;

    /**
     * 超链接配置
     */
    private Map<String, Object> hyperlinks;



    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    /**
     * Returns the stored map itself, so changes made through it are seen by this object.
     */
    public Map<String, Object> getHyperlinks() {
        return hyperlinks;
    }

    public void setHyperlinks(Map<String, Object> hyperlinks) {
        this.hyperlinks = hyperlinks;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getColEditComponent() {
        return colEditComponent;
    }

    public void setColEditComponent(String colEditComponent) {
        this.colEditComponent = colEditComponent;
    }

    public boolean getIsShowConfig() {
        return isShowConfig;
    }

    public void setShowConfig(boolean showConfig) {
        isShowConfig = showConfig;
    }
}
