/*
 * Extends TableFieldAnalysis with per-column edit settings: a data type, an edit component name, a
 * flag, an optional SelectInterfaceConfig and an options string. It is also the element type of
 * the TableFieldAnalysis children list, so nested columns carry these edit settings too.
 */
package com.garnedor.speedcode.elementui.analysismodel.table;

import com.garnedor.speedcode.elementui.analysismodel.interfacemodel.SelectInterfaceConfig;

/**
 * @Description: 表格编辑的字段
 */
public class EditTableFieldAnalysis extends TableFieldAnalysis {

    private String dataType;

    private String colEditComponent;

    /**
     * Read through isShowConfig, giving bean tools a property named showConfig; defaults to false.
     */
    private boolean isShowConfig;

    private SelectInterfaceConfig interfaces;

    /**
     * Held as one raw string; nothing here parses or checks it.
     */
    private String options;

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

    public boolean isShowConfig() {
        return isShowConfig;
    }

    public void setShowConfig(boolean showConfig) {
        isShowConfig = showConfig;
    }

    public SelectInterfaceConfig getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(SelectInterfaceConfig interfaces) {
        this.interfaces = interfaces;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }
}
