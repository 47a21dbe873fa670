/*
 * Pairs a data-set field name with the path of data-item keys that leads to it. It is a mutable
 * bean whose list is stored and returned as given, without copying.
 */
package com.garnedor.speedcode.common.analysismodel.datas;

import java.util.List;

/**
 * 数据集字段解析属性对象
 *
 */
public class DataSFieldAnalysis {

    /** 字段名 */
    private String fieldName;

    /** 数据项路径 */
    private List<String> dataItemPath;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public List<String> getDataItemPath() {
        return dataItemPath;
    }

    public void setDataItemPath(List<String> dataItemPath) {
        this.dataItemPath = dataItemPath;
    }
}
