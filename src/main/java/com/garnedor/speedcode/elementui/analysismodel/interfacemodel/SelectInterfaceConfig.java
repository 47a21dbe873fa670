/*
 * Configures where a select component gets its options: a flag for whether an endpoint is used,
 * the endpoint URL, and which response fields give each option's label and value.
 */
package com.garnedor.speedcode.elementui.analysismodel.interfacemodel;

/**
 * @Description: 下拉选项接口配置
 */
public class SelectInterfaceConfig {

    /** 是否配置接口 */
    private boolean config;

    /** 接口地址 */
    private String url;

    /** 显示字段 */
    private String labelField;

    /** 值字段 */
    private String valueField;

    /**
     * Defaults to false, so a new config reports no endpoint even after url is set, until
     * setConfig(true) is called.
     */
    public boolean isConfig() {
        return config;
    }

    public void setConfig(boolean config) {
        this.config = config;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabelField() {
        return labelField;
    }

    public void setLabelField(String labelField) {
        this.labelField = labelField;
    }

    public String getValueField() {
        return valueField;
    }

    public void setValueField(String valueField) {
        this.valueField = valueField;
    }
}
