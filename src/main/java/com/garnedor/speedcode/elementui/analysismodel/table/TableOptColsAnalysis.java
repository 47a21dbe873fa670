/*
 * Mutable column description for a table whose columns can be chosen, with a recursive children
 * list of the same type for grouped headers. Besides id, title, alignment, sort and visibility, it
 * holds the bound field, data type and edit component, plus an optional component reference,
 * hyperlink map, ColWidth, default value, SelectInterfaceConfig and options string. Every method
 * just reads or writes one field; nothing validates, copies or derives values.
 */
package com.garnedor.speedcode.elementui.analysismodel.table;

import com.garnedor.speedcode.common.analysismodel.defaultvalue.DefaultValueAnalysis;
import com.garnedor.speedcode.elementui.analysismodel.interfacemodel.SelectInterfaceConfig;
import com.garnedor.speedcode.common.analysismodel.reference.ColWidth;
import com.garnedor.speedcode.common.analysismodel.reference.ComponentReference;

import java.util.List;
import java.util.Map;

/**
 * @Description: 可选择列表格的列
 */
public class TableOptColsAnalysis {

    private String id;

    private String title;

    private String align;

    private String bodyAlign;

    private boolean sort;

    /**
     * Defaults to true, so columns are shown unless turned off explicitly.
     */
    private boolean visible = true;

    private String field;

    private String dataType;

    private String colEditComponent;

    //    引用组件
    private ComponentReference reference;

    /**
     * Untyped key-value map, so readers must know the expected keys and cast the values
     * themselves.
     */
    private Map<String,Object> hyperlinks;

    private ColWidth colWidth;

    /**
     * With isParent() and setParent(), bean tools see this as a property named parent.
     */
    private boolean isParent;

    private SelectInterfaceConfig interfaces;

    private String options;

    public Map<String, Object> getHyperlinks() {
        return hyperlinks;
    }

    public void setHyperlinks(Map<String, Object> hyperlinks) {
        this.hyperlinks = hyperlinks;
    }

    /**
     * Declared after the hyperlink accessors but an ordinary instance field like the rest; it
     * stays null until setDefaultValue is called.
     */
    private DefaultValueAnalysis defaultValue;

    /**
     * Same type as the enclosing class, so columns can nest to any depth; code walking the tree
     * must handle a null list on columns where it was never set.
     */
    private List<TableOptColsAnalysis> children;

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    public List<TableOptColsAnalysis> getChildren() {
        return children;
    }

    public void setChildren(List<TableOptColsAnalysis> children) {
        this.children = children;
    }

    /**
     * Named getComponentReference while the setter is setReference, so bean introspection sees a
     * read-only componentReference and a write-only reference; code that binds by property name
     * must use the matching name for each direction.
     */
    public  ComponentReference getComponentReference() {
        return reference;
    }

    public void setReference(ComponentReference reference) {
        this.reference = reference;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlign() {
        return align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getBodyAlign() {
        return bodyAlign;
    }

    public void setBodyAlign(String bodyAlign) {
        this.bodyAlign = bodyAlign;
    }

    public boolean isSort() {
        return sort;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSort(boolean sort) {
        this.sort = sort;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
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

    public DefaultValueAnalysis getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(DefaultValueAnalysis defaultValue) {
        this.defaultValue = defaultValue;
    }

    public ColWidth getColWidth() {
        return colWidth;
    }

    public void setColWidth(ColWidth colWidth) {
        this.colWidth = colWidth;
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
