/*
 * Holds the header configuration of one table column: identity, title, alignments, sort flag,
 * field key, data type, edit and config component names, a component reference, hyperlink settings
 * and parameters, width, fixed-position and column-total objects, parent and summary flags, select
 * format and type objects, a default value in two forms, an instance key and nested child columns.
 * Children are of this same type, so a header can form a tree of any depth. Each accessor only
 * reads or writes its field, and no value is checked or computed.
 */
package com.garnedor.speedcode.common.analysismodel.table;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.common.analysismodel.defaultvalue.DefaultValueAnalysis;
import com.garnedor.speedcode.common.analysismodel.reference.ColWidth;
import com.garnedor.speedcode.common.analysismodel.reference.Fixed;
import com.garnedor.speedcode.common.analysismodel.reference.RowCalculate;

import java.util.List;
import java.util.Map;

/**
 * 表格表头配置
 *
 */
public class TableOptColsAnalysis {

    /**
     * 列的id
     */
    private String id;

    /**
     * 列名称
     */
    private String title;

    /**
     * 表头对齐方式
     */
    private String align;

    /**
     * 表体对齐方式
     */
    private String bodyAlign;

    /**
     * 是否可以排序
     */
    private boolean sort;

    /**
     * 列识别
     */
    private String field;


    /**
     * 数据类型
     */
    private String dataType;
    /**
     * 编辑表格 中使用的组件
     */
    private String colEditComponent;


    /**
     * 引用组件信息
     */
    private ComponentReference reference;

    /**
     * 超链接配置
     */
    private Map<String, Object> hyperlinks;
    /**
     * 超链接的参数
     */
    private Map<String, Object> hyperlinksParams;

    /**
     * 宽度
     */
    private ColWidth colWidth;

    /**
     * 固定列
     */
    private Fixed fixed;

    /**
     * 列合计
     */
    private RowCalculate rowCalculate;

    /**
     * 父列
     */
    private boolean isParent;

    /**
     * 是否展示合计值
     */
    private boolean rowSummary;

    /**
     * 配置中的值取值方式配置
     */
    private JSONObject selectFormat;

    /**
     * 组件中使用的配置
     */
    private String colComponent;

    /**
     * 下拉框和选择器组件的类别
     */
    private JSONObject selectType;

    /**
     * 默认值内容
     */
    private String colDefaultValue;

    /**
     * Returns the instance key, which stays null until setInstanceKey is called.
     */
    public String getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    /**
     * 实例Key
     */
    private  String instanceKey;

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
     * 默认值
     */
    private DefaultValueAnalysis defaultValue;

    /**
     * Child header columns of the same type; this is null unless setChildren is called, so code
     * walking the tree must handle both a null list and an empty one.
     */
    private List<TableOptColsAnalysis> children;


    /**
     * The parent flag is exposed as isParent and setParent, while the summary flag uses
     * getRowSummary; both default to false.
     */
    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    public boolean getRowSummary() {
        return rowSummary;
    }

    public void setRowSummary(boolean rowSummary) {
        this.rowSummary = rowSummary;
    }

    public List<TableOptColsAnalysis> getChildren() {
        return children;
    }

    public void setChildren(List<TableOptColsAnalysis> children) {
        this.children = children;
    }

    /**
     * Returns the component reference stored through setReference; the getter and setter names
     * differ but share one field.
     */
    public ComponentReference getComponentReference() {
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

    /**
     * The parameter name matches the field comment that align is the header alignment, which is
     * kept apart from bodyAlign.
     */
    public void setAlign(String headerAlign) {
        this.align = headerAlign;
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

    /**
     * Fixed-column setting object; it is null when no fixing was set.
     */
    public Fixed getFixed() {
        return fixed;
    }

    public void setFixed(Fixed fixed) {
        this.fixed = fixed;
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


    /**
     * Structured default value, stored apart from the string colDefaultValue; setting one leaves
     * the other unchanged.
     */
    public DefaultValueAnalysis getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(DefaultValueAnalysis defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Width is a ColWidth object here, unlike the plain string width in TableFieldAnalysis.
     */
    public ColWidth getColWidth() {
        return colWidth;
    }

    public RowCalculate getRowCalculate() {
        return rowCalculate;
    }

    public void setRowCalculate(RowCalculate rowCalculate) {
        this.rowCalculate = rowCalculate;
    }

    public void setColWidth(ColWidth colWidth) {
        this.colWidth = colWidth;
    }

    public Map<String, Object> getHyperlinks() {
        return hyperlinks;
    }

    public void setHyperlinks(Map<String, Object> hyperlinks) {
        this.hyperlinks = hyperlinks;
    }

    /**
     * Parameters are kept in a map separate from the hyperlink configuration, and both getters
     * return the stored map references.
     */
    public Map<String, Object> getHyperlinksParams() {
        return hyperlinksParams;
    }

    public void setHyperlinksParams(Map<String, Object> hyperlinksParams) {
        this.hyperlinksParams = hyperlinksParams;
    }

    public String getColDefaultValue() {
        return colDefaultValue;
    }

    public void setColDefaultValue(String colDefaultValue) {
        this.colDefaultValue = colDefaultValue;
    }
}
