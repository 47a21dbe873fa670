/*
 * Carries a data item's type and values, together with a component reference used when fetching
 * referenced data. The class is Serializable and is otherwise a plain mutable holder, with
 * getters, setters and a toString that prints all three fields.
 */
package com.garnedor.speedcode.common.analysismodel.dataitem.reference;

import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;

import java.io.Serializable;
import java.util.List;

/**
 * @program: SpeedCode
 * @description: 获取引用数据的封装
 */
public class GetValueBO implements Serializable {

    /**
     * This fixed version id keeps serialized instances readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -2281382557243956847L;
    /**
     * 当前数据项类型
     */
    private String currentDataType;

    /**
     * 当前数据
     */
    private List<String> currentData;


    /**
     * 元素引用
     */
    private ComponentReference componentGetData;

    /**
     * Stores only currentDataType and currentData; componentGetData is set only through
     * setComponentGetData.
     */
    public GetValueBO(String currentDataType, List<String> currentData,
                      ComponentReference componentQuote, ComponentReference specialQuote) {
        this.currentDataType = currentDataType;
        this.currentData = currentData;
    }

    /**
     * Leaves all three fields null until the setters run.
     */
    public GetValueBO() {
    }

    public String getCurrentDataType() {
        return currentDataType;
    }

    public void setCurrentDataType(String currentDataType) {
        this.currentDataType = currentDataType;
    }

    public List<String> getCurrentData() {
        return currentData;
    }

    public void setCurrentData(List<String> currentData) {
        this.currentData = currentData;
    }


    public ComponentReference getComponentGetData() {
        return componentGetData;
    }

    public void setComponentGetData(ComponentReference componentGetData) {
        this.componentGetData = componentGetData;
    }

    @Override
    public String toString() {
        return "GetValueBO{" +
                "currentDataType='" + currentDataType + '\'' +
                ", currentData=" + currentData +
                ", componentGetData=" + componentGetData +
                '}';
    }
}
