/*
 * Defines a Spring-managed merge-table component that, once its bean is built, registers its type
 * name with the class factory and a CSS scope class with the style factory. It also supplies the
 * visitor, the render tag name, the default value and the style templates for that type.
 * register() runs after construction and must have run before either factory knows the type name.
 * visitor() and styleTemplate() build new objects on each call, and newComponent() turns a JSON
 * object into an instance through ClassAdapter.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.MergeTableVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * Being a Spring component is what gets this bean created, and that creation is what triggers
 * register() below.
 */
@Component
public class MergeTable extends LcdpComponent {
    /**
     * Spring calls this once the bean is constructed, so lookups by the type name in either
     * factory depend on this bean having been created.
     */
    @PostConstruct
    public void register() {
        // The same type name keys both registrations, so changing it here changes it for both
        // factories at once.
        String tableName = "com.garnedor.echart.JXDElMergeTable";
        // Pairs the type name with getClass().getName(), which is the runtime class, so a subclass
        // instance would register its own class name.
        ClazzFactory.register(tableName, this.getClass().getName());
        // The class .jxd_ins_elMergeTable is also written literally into several selectors in
        // styleTemplate(), so renaming it here means editing those strings too.
        StyleFactory.addComponentClassName(tableName, ".jxd_ins_elMergeTable");
    }

    /**
     * Returns a new visitor on every call rather than a shared one, so no visitor state carries
     * over between uses.
     */
    public VoidVisitor visitor() {
        return new MergeTableVoidVisitor();
    }

    /**
     * The tag name vxe-table matches the vxe-table classes that the style templates below select
     * on.
     */
    public String getAttrRenderTagName() {
        return "vxe-table";
    }

    /**
     * Overrides the base default with the text of an empty JSON array rather than an empty string.
     */
    @Override
    public String getDefaultValue() {
        return "[]";
    }

    /**
     * Builds a fresh HashMap on each call, so a caller may change the result without affecting
     * later calls. Keys are style property names; each value is a CSS rule text with ${prefix} and
     * ${val} placeholders.
     */
    public Map<String, String> styleTemplate() {

        Map<String, String> styleFunctionMap = new HashMap<>();
        // Example: with ${val} set to 400px this gives "${prefix} .vxe-table{height:400px;}", a
        // descendant selector under whatever the prefix expands to.
        styleFunctionMap.put("vxeTableHeight", "${prefix} .vxe-table{height:${val};}");
        styleFunctionMap.put("tHeadLineHeight", "${prefix} th{height:${val};}");
        styleFunctionMap.put("tHeadThPadding", "${prefix} .vxe-table .vxe-header--column:not(.col--ellipsis){padding:${val};}");
        styleFunctionMap.put("tHeadPadding", "${prefix} .vxe-table .vxe-header--column .vxe-cell{padding:${val};}");
        styleFunctionMap.put("tHeadBgColor", "${prefix} thead th{background:${val};}");
        // The :not(.col--checkbox) guard leaves checkbox header cells out, so they keep their own
        // font size; the body font-size rule below does the same.
        styleFunctionMap.put("tHeadFontSize", "${prefix} thead th:not(.col--checkbox){font-size:${val};}");
        styleFunctionMap.put("tHeadFontColor", "${prefix} thead th{color:${val};}");
        styleFunctionMap.put("tHeadFontWeight", "${prefix} thead th{font-weight:${val};}");
        styleFunctionMap.put("tBodyLineHeight", "${prefix} .vxe-body--row td{height:${val};}");
        styleFunctionMap.put("tBodyPadding", "${prefix} .vxe-body--row td{padding:${val};}");
        // One value fills four rules: bottom borders on all cells, a top border on the first
        // header row, a left border on the first column, and right borders on all cells. Only the
        // first selector carries ${prefix}; the others are scoped by the literal
        // .jxd_ins_elMergeTable class.
        styleFunctionMap.put("tBodyBorderColor", "${prefix} .vxe-body--row td,.jxd_ins_elMergeTable .vxe-header--row th{border-bottom: 1px solid ${val};}"
                + ".jxd_ins_elMergeTable .vxe-header--row:nth-of-type(1) th{border-top: 1px solid ${val};}"
                + ".jxd_ins_elMergeTable .vxe-header--row th:nth-of-type(1), .jxd_ins_elMergeTable .vxe-body--row td:nth-of-type(1){border-left: 1px solid ${val};}"
                + ".jxd_ins_elMergeTable .vxe-body--row td,.jxd_ins_elMergeTable .vxe-header--row th{border-right: 1px solid ${val};}");
        // Both this rule and the hover rule below skip cells with vxe-cell-selected, so a selected
        // cell keeps its own background on even rows and under the pointer.
        styleFunctionMap.put("tBodyEvenRowBgColor", "${prefix} .vxe-body--row:nth-of-type(even) td:not(.vxe-cell-selected){background:${val};}");
        styleFunctionMap.put("tBodyFloatBgColor", "${prefix} .vxe-body--row:hover td:not(.vxe-cell-selected){background:${val};}");
        styleFunctionMap.put("tBodyFontSize", "${prefix} .vxe-body--row td:not(.col--checkbox){font-size:${val};}");
        styleFunctionMap.put("tBodyFontColor", "${prefix} .vxe-body--row td{color:${val};}");
        styleFunctionMap.put("tBodyFontWeight", "${prefix} .vxe-body--row td{font-weight:${val};}");
        styleFunctionMap.put("tBodyFloatFontColor", "${prefix} .vxe-body--row:hover td:not(.vxe-cell-selected){color:${val};}");
        styleFunctionMap.put("pageBgColor", "${prefix} .page{background:${val};}");
        styleFunctionMap.put("pageCountBgColor", "${prefix} .page .el-pager li{background:${val};}");
        // The value sits between width and style in the border shorthand, e.g. #ccc gives
        // "border:1px #ccc solid".
        styleFunctionMap.put("pageBorderColor", "${prefix} .page .el-pager li{border:1px ${val} solid;}");
        styleFunctionMap.put("pageFloatBgColor", "${prefix} .page .el-pager li:hover{background:${val};}");
        styleFunctionMap.put("pageFloatBorderColor", "${prefix} .page .el-pager li:hover{border:1px ${val} solid;}");
        styleFunctionMap.put("pageFloatFontColor", "${prefix} .page .el-pager li:hover{color:${val};}");
        // Only active pager items that are not disabled get this background, and the next key sets
        // their text colour.
        styleFunctionMap.put("pageCheckedBg", "${prefix} .page .el-pager li:not(.disabled).active{background:${val};}");
        styleFunctionMap.put("pageCheckedColor", "${prefix} .page .el-pager li:not(.disabled).active{color:${val};}");
        styleFunctionMap.put("pageFontColor", "${prefix} .page .el-pager li{color:${val};}");
        styleFunctionMap.put("pageJumpMargin", "${prefix} .page .el-pagination__jump{margin-left:${val};}");
        // This key and the next split borders by axis: X sets bottom borders on body and header
        // cells, and Y sets right borders on every cell except the last in its row.
        styleFunctionMap.put("tBodyBorderXColor", "${prefix} tbody .vxe-body--row td,.jxd_ins_elMergeTable thead .vxe-header--row th{border-bottom: 1px solid ${val};}");
        styleFunctionMap.put("tBodyBorderYColor", "${prefix} tbody .vxe-body--row td:not(:last-of-type),.jxd_ins_elMergeTable thead .vxe-header--row th:not(:last-of-type){border-right: 1px solid ${val};}");
        // Same even-row rule as tBodyEvenRowBgColor, but the extra tbody in the selector gives it
        // higher specificity.
        styleFunctionMap.put("tBodyEvenRowBgColorAgain", "${prefix} tbody .vxe-body--row:nth-of-type(even) td:not(.vxe-cell-selected){background:${val};}");
        //输入框样式
        styleFunctionMap.put("inputHeight","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{height:${val};}");
        // All the plain input keys target .vxe-default-input inside body cells and apply one
        // declaration each.
        styleFunctionMap.put("inputPadding","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{padding:${val};}");
        styleFunctionMap.put("inputFontFamily", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{font-family:${val};}");
        styleFunctionMap.put("inputFontSize","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{font-size:${val};}");
        styleFunctionMap.put("inputColor","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{color:${val};}");
        styleFunctionMap.put("inputLetterSpacing","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{letter-spacing:${val};}");
        styleFunctionMap.put("inputTextAlign","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{text-align:${val};}");
        styleFunctionMap.put("inputBgColor","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{background-color:${val};}");
        styleFunctionMap.put("inputBorderRadius","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{border-radius:${val};}");
        styleFunctionMap.put("inputBoxShadow","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{box-shadow:${val};}");
        //数字输入框
        styleFunctionMap.put("numberHeight",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number{height:${val};}");
        // Unlike the plain input keys, numberHeight sizes the .vxe-input.type--number wrapper,
        // while this and the other number keys style the inner input element.
        styleFunctionMap.put("numberPadding",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{padding:${val};}");
        styleFunctionMap.put("numberFontFamily",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{font-family:${val};}");
        styleFunctionMap.put("numberFontSize",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{font-size:${val};}");
        styleFunctionMap.put("numberColor",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{color:${val};}");
        styleFunctionMap.put("numberLetterSpacing",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{letter-spacing:${val};}");
        styleFunctionMap.put("numberTextAlign",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{text-align:${val};}");
        styleFunctionMap.put("numberBgColor",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{background-color:${val};}");
        styleFunctionMap.put("numberBorderRadius",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{border-radius:${val};}");
        styleFunctionMap.put("numberBoxShadow",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{box-shadow:${val};}");
        //日期输入框
        styleFunctionMap.put("dateHeight",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date{height:${val};}");
        // Date keys follow the same split as the number keys: dateHeight sizes the .type--date
        // wrapper, and the rest style its inner input.
        styleFunctionMap.put("datePadding",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{padding:${val};}");
        styleFunctionMap.put("dateFontFamily",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{font-family:${val};}");
        styleFunctionMap.put("dateFontSize",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{font-size:${val};}");
        styleFunctionMap.put("dateColor",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{color:${val};}");
        styleFunctionMap.put("dateLetterSpacing",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{letter-spacing:${val};}");
        styleFunctionMap.put("dateTextAlign",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{text-align:${val};}");
        styleFunctionMap.put("dateBgColor",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{background-color:${val};}");
        styleFunctionMap.put("dateBorderRadius",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{border-radius:${val};}");
        styleFunctionMap.put("dateBoxShadow",  "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{box-shadow:${val};}");

        // There is no space after ${prefix}, so the selector is compound and matches one element
        // carrying both the prefix's selector and vxe-input--panel, not a descendant. !important
        // lets this z-index win over competing rules, and selectZIndex below works the same way.
        styleFunctionMap.put("inputZIndex",  "${prefix}.vxe-input--panel{z-index:${val}!important;}");
        styleFunctionMap.put("selectZIndex",  "${prefix}.vxe-select--panel{z-index:${val}!important;}");
        return styleFunctionMap;
    }

    /**
     * 根据json格式的字符串实例化该类
     *
     * @param jsonObject jsonObject
     * @return object
     */
    public static MergeTable newComponent(JSONObject jsonObject) {
        // Delegates to ClassAdapter with this class's name; the cast throws ClassCastException if
        // the returned object is not a MergeTable.
        return (MergeTable) ClassAdapter.jsonObjectToBean(jsonObject, MergeTable.class.getName());
    }

}
