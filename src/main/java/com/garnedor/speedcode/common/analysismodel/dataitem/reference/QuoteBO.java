/*
 * Groups a data item's type and values with two component references, componentQuote and
 * specialQuote, as a plain mutable holder. The four-argument constructor fills every field, the
 * empty constructor leaves them all null, and toString prints all four.
 */
package com.garnedor.speedcode.common.analysismodel.dataitem.reference;

import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;

import java.util.List;

/**
 * @program: SpeedCode
 * @description: 数据项的封装
 */
public class QuoteBO {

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
    private ComponentReference componentQuote;


    /**
     * A second reference kept beside componentQuote; the class itself never reads or combines the
     * two.
     */
    private ComponentReference specialQuote;

    /**
     * The list and references are stored as passed, so later changes to the caller's list show
     * through getCurrentData.
     */
    public QuoteBO(String currentDataType, List<String> currentData,
                   ComponentReference componentQuote,ComponentReference specialQuote) {
        this.currentDataType = currentDataType;
        this.currentData = currentData;
        this.componentQuote = componentQuote;
        this.specialQuote = specialQuote;
    }

    public QuoteBO() {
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

    public ComponentReference getComponentQuote() {
        return componentQuote;
    }

    public void setComponentQuote(ComponentReference componentQuote) {
        this.componentQuote = componentQuote;
    }

    public ComponentReference getSpecialQuote() {
        return specialQuote;
    }

    public void setSpecialQuote(ComponentReference specialQuote) {
        this.specialQuote = specialQuote;
    }

    @Override
    public String toString() {
        // The output begins with ReferenceBO{ and is followed by the four fields.
        return "ReferenceBO{" +
                "currentDataType='" + currentDataType + '\'' +
                ", currentData=" + currentData +
                ", componentQuote=" + componentQuote +
                ", specialQuote=" + specialQuote +
                '}';
    }
}
