/*
 * Describes one line of a rich text editor: its style as a property map and as CSS text, plus the
 * ordered list of RichEditorColAnalysis components placed on it. The component list is stored by
 * reference and may be null.
 */
package com.garnedor.speedcode.elementui.analysismodel.richEditor;

import java.util.List;
import java.util.Map;

/**
 * @Description: 富文本编辑器行解析对象
 */
public class RichEditorLineAnalysis {

    /** 行样式 */
    private Map<String, Object> style;

    /** 行样式（css文本） */
    private String lineStyle;

    /** 行内组件 */
    private List<RichEditorColAnalysis> components;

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

    public List<RichEditorColAnalysis> getComponents() {
        return components;
    }

    public void setComponents(List<RichEditorColAnalysis> components) {
        this.components = components;
    }
}
