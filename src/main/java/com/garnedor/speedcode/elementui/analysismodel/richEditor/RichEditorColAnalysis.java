/*
 * Describes one inline component inside a rich text editor line. It holds an instance key, kind,
 * text, placeholder, date settings, CSS class, options, option endpoint, styles, default value,
 * data reference, bound data and a multi-select flag. Styles are kept in two forms side by side, a
 * property map and a CSS text string. The nested Reference class wraps a single ComponentReference
 * used as the value reference. RichEditorLineAnalysis holds lists of these objects.
 */
package com.garnedor.speedcode.elementui.analysismodel.richEditor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.analysismodel.reference.ComponentReference;

import java.util.Map;

/**
 * @Description: 富文本编辑器行内组件解析对象
 */
public class RichEditorColAnalysis {

    /** 组件实例标识 */
    private String instanceKey;

    /** 组件类型（text、input、select、selectDialog、date） */
    private String type;

    /** 文本内容 */
    private String text;

    /** 占位提示 */
    private String placeholder;

    /** 日期类型 */
    private String dateType;

    /** 日期格式 */
    private String format;

    /** 样式类名 */
    private String className;

    /** 下拉选项 */
    private String options;

    /** 下拉选项接口配置 */
    private JSONObject interfaces;

    /** 样式 */
    private Map<String, Object> style;

    /** 样式（css文本） */
    private String lineStyle;

    /** 默认值配置 */
    private JSONObject defaultValue;

    /** 数据关联 */
    private Reference reference;

    /** 绑定的数据 */
    private String bindData;

    /** 是否多选 */
    private boolean multiple;

    public String getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    /**
     * type is a free String. RichComponentEnum covers only date and text, while the field comment
     * also lists input, select and selectDialog, so the value is not limited to the enum.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Options are held as one String, not a list. Splitting it into separate options is left to
     * whatever reads it.
     */
    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    /**
     * The option endpoint is a raw fastjson JSONObject with no fixed schema. It is not typed as
     * SelectInterfaceConfig, so its keys are checked only by the code that reads it.
     */
    public JSONObject getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(JSONObject interfaces) {
        this.interfaces = interfaces;
    }

    public Map<String, Object> getStyle() {
        return style;
    }

    public void setStyle(Map<String, Object> style) {
        this.style = style;
    }

    public String getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(String lineStyle) {
        this.lineStyle = lineStyle;
    }

    public JSONObject getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(JSONObject defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Null unless a reference was set, so callers must null-check before calling getSetReference.
     */
    public Reference getReference() {
        return reference;
    }

    public void setReference(Reference reference) {
        this.reference = reference;
    }

    public String getBindData() {
        return bindData;
    }

    public void setBindData(String bindData) {
        this.bindData = bindData;
    }

    /**
     * Defaults to false, meaning single selection, because the field is a primitive boolean.
     */
    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    /**
     * 数据关联（取值关联）
     */
    public static class Reference {

        /** 取值关联 */
        private ComponentReference setReference;

        /**
         * The bean getter is named getSetReference because the field is named setReference. It
         * returns the stored value reference and does not set anything.
         */
        public ComponentReference getSetReference() {
            return setReference;
        }

        public void setSetReference(ComponentReference setReference) {
            this.setReference = setReference;
        }
    }
}
