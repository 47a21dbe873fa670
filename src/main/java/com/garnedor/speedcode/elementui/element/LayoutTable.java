/*
 * Defines the layout-table component for the code generator as a Spring bean. After construction
 * it registers its component code with ClazzFactory and StyleFactory. It then gives the
 * LcdpComponent machinery a visitor, a render tag name, a default value and a map of CSS rule
 * templates. Each template holds ${prefix} and ${val} placeholders, and this class never fills
 * them in itself. A static factory builds an instance from JSON through ClassAdapter, outside the
 * container.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.LayoutTableVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * Spring bean for JXDLayoutTable. Note that its code sits under the echart namespace.
 */
@Component
public class LayoutTable extends LcdpComponent {
    /**
     * Spring calls this once for each bean it creates, after construction, so the code is not
     * registered with either factory until the container has built this bean.
     */
    @PostConstruct
    public void register() {
        // The same string keys both registrations, so keep them identical.
        String code = "com.garnedor.echart.JXDLayoutTable";
        // Passes getClass().getName() rather than a literal, so the code maps to the runtime class
        // name, which would be a subclass's name if one were the bean.
        ClazzFactory.register(code, this.getClass().getName());
        // The leading dot makes the stored name a CSS class selector, tied to the same code as the
        // class registration above.
        StyleFactory.addComponentClassName(code, ".jxd_ins_elLayoutTable");
    }

    @Override
    public VoidVisitor visitor() {
        // Builds a new visitor on every call, so no visitor instance is shared between callers.
        return new LayoutTableVoidVisitor();
    }

    @Override
    public String getAttrRenderTagName() {
        // Attributes render on the vxe-table tag.
        return "vxe-table";
    }

    @Override
    public String getDefaultValue() {
        // The default value is an empty JSON array literal.
        return "[]";
    }

    /**
     * Every value except the two z-index entries starts with ${prefix} and then a space, so its
     * first selector matches descendants of the prefixed element.
     */
    @Override
    public Map<String, String> styleTemplate() {
        // A fresh HashMap is built on each call, so a caller may change the result without
        // touching later calls; iteration order is not the order of the put calls.
        Map<String, String> styleTemplate = new HashMap<>();
        // For example, if ${prefix} were .t1 and ${val} were 400px, this would yield .t1
        // .vxe-table{height:400px;}.
        styleTemplate.put("vxeTableHeight", "${prefix} .vxe-table{height:${val};}");
        styleTemplate.put("tHeadLineHeight", "${prefix} th{height:${val};}");
        // Header columns carrying col--ellipsis are skipped here, while tHeadPadding below targets
        // the inner .vxe-cell of every header column.
        styleTemplate.put("tHeadThPadding", "${prefix} .vxe-table .vxe-header--column:not(.col--ellipsis){padding:${val};}");
        styleTemplate.put("tHeadPadding", "${prefix} .vxe-table .vxe-header--column .vxe-cell{padding:${val};}");
        // tHeadBgColor, tHeadFontColor and tHeadFontWeight share the selector thead th, and each
        // key emits its own rule, so they combine on the same cells.
        styleTemplate.put("tHeadBgColor", "${prefix} thead th{background:${val};}");
        // The checkbox column is excluded, so header font size leaves it alone.
        styleTemplate.put("tHeadFontSize", "${prefix} thead th:not(.col--checkbox){font-size:${val};}");
        styleTemplate.put("tHeadFontColor", "${prefix} thead th{color:${val};}");
        styleTemplate.put("tHeadFontWeight", "${prefix} thead th{font-weight:${val};}");
        // Row height is set on the td cells, not on the row element itself.
        styleTemplate.put("tBodyLineHeight", "${prefix} .vxe-body--row td{height:${val};}");
        styleTemplate.put("tBodyPadding", "${prefix} .vxe-body--row td{padding:${val};}");
        // One key emits four rules and repeats ${val} in each. Only the first selector carries
        // ${prefix}. The rest target .jxd_ins_elMergeTable.
        styleTemplate.put("tBodyBorderColor", "${prefix} .vxe-body--row td,.jxd_ins_elMergeTable .vxe-header--row th{border-bottom: 1px solid ${val};}" +
                ".jxd_ins_elMergeTable .vxe-header--row:nth-of-type(1) th{border-top: 1px solid ${val};}" +
                ".jxd_ins_elMergeTable .vxe-header--row th:nth-of-type(1), .jxd_ins_elMergeTable .vxe-body--row td:nth-of-type(1){border-left: 1px solid ${val};}" +
                ".jxd_ins_elMergeTable .vxe-body--row td,.jxd_ins_elMergeTable .vxe-header--row th{border-right: 1px solid ${val};}");
        // Selected cells are excluded, so their highlight is not overwritten by the stripe color.
        styleTemplate.put("tBodyEvenRowBgColor", "${prefix} .vxe-body--row:nth-of-type(even) td:not(.vxe-cell-selected){background:${val};}");
        // Hovered cells also skip .vxe-cell-selected, so a selected cell keeps its highlight while
        // the pointer is over its row.
        styleTemplate.put("tBodyFloatBgColor", "${prefix} .vxe-body--row:hover td:not(.vxe-cell-selected){background:${val};}");
        styleTemplate.put("tBodyFontSize", "${prefix} .vxe-body--row td:not(.col--checkbox){font-size:${val};}");
        styleTemplate.put("tBodyFontColor", "${prefix} .vxe-body--row td{color:${val};}");
        styleTemplate.put("tBodyFontWeight", "${prefix} .vxe-body--row td{font-weight:${val};}");
        // Same hover selector as tBodyFloatBgColor, but this one sets text color.
        styleTemplate.put("tBodyFloatFontColor", "${prefix} .vxe-body--row:hover td:not(.vxe-cell-selected){color:${val};}");
        styleTemplate.put("pageBgColor", "${prefix} .page{background:${val};}");
        styleTemplate.put("pageCountBgColor", "${prefix} .page .el-pager li{background:${val};}");
        // ${val} sits between width and style in the border shorthand, so it should be a color
        // alone; red gives border:1px red solid.
        styleTemplate.put("pageBorderColor", "${prefix} .page .el-pager li{border:1px ${val} solid;}");
        styleTemplate.put("pageFloatBgColor", "${prefix} .page .el-pager li:hover{background:${val};}");
        styleTemplate.put("pageFloatBorderColor", "${prefix} .page .el-pager li:hover{border:1px ${val} solid;}");
        styleTemplate.put("pageFloatFontColor", "${prefix} .page .el-pager li:hover{color:${val};}");
        // Only the active pager item without the disabled class gets this background;
        // pageCheckedColor below uses the same selector for text color.
        styleTemplate.put("pageCheckedBg", "${prefix} .page .el-pager li:not(.disabled).active{background:${val};}");
        styleTemplate.put("pageCheckedColor", "${prefix} .page .el-pager li:not(.disabled).active{color:${val};}");
        styleTemplate.put("pageFontColor", "${prefix} .page .el-pager li{color:${val};}");
        // Moves the page-jump box away from the pager by a left margin.
        styleTemplate.put("pageJumpMargin", "${prefix} .page .el-pagination__jump{margin-left:${val};}");
        //带边框 再来一遍
        styleTemplate.put("tBodyBorderXColor", "${prefix} tbody .vxe-body--row td,.jxd_ins_elMergeTable thead .vxe-header--row th{border-bottom: 1px solid ${val};}");
        // :not(:last-of-type) leaves the last cell of each row without a right border.
        styleTemplate.put("tBodyBorderYColor", "${prefix} tbody .vxe-body--row td:not(:last-of-type),.jxd_ins_elMergeTable thead .vxe-header--row th:not(:last-of-type){border-right: 1px solid ${val};}");
        // Same stripe rule as tBodyEvenRowBgColor, with tbody added for higher specificity.
        styleTemplate.put("tBodyEvenRowBgColorAgain", "${prefix} tbody .vxe-body--row:nth-of-type(even) td:not(.vxe-cell-selected){background:${val};}");

        // The input entries all target .vxe-default-input inside body cells, and each key sets
        // exactly one property.
        styleTemplate.put("inputHeight", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{height:${val};}");
        styleTemplate.put("inputPadding", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{padding:${val};}");
        styleTemplate.put("inputFontFamily", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{font-family:${val};}");
        styleTemplate.put("inputFontSize", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{font-size:${val};}");
        styleTemplate.put("inputColor", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{color:${val};}");
        styleTemplate.put("inputLetterSpacing", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{letter-spacing:${val};}");
        styleTemplate.put("inputTextAlign", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{text-align:${val};}");
        styleTemplate.put("inputBgColor", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{background-color:${val};}");
        styleTemplate.put("inputBorderRadius", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{border-radius:${val};}");
        styleTemplate.put("inputBoxShadow", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{box-shadow:${val};}");

        // Height goes on the .vxe-input wrapper. The other number entries style the inner input.
        styleTemplate.put("numberHeight", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number{height:${val};}");
        // Padding and later number entries target the input element nested in the
        // .vxe-input.type--number wrapper.
        styleTemplate.put("numberPadding", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{padding:${val};}");
        styleTemplate.put("numberFontFamily", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{font-family:${val};}");
        styleTemplate.put("numberFontSize", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{font-size:${val};}");
        styleTemplate.put("numberColor", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{color:${val};}");
        styleTemplate.put("numberLetterSpacing", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{letter-spacing:${val};}");
        styleTemplate.put("numberTextAlign", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{text-align:${val};}");
        styleTemplate.put("numberBgColor", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{background-color:${val};}");
        styleTemplate.put("numberBorderRadius", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{border-radius:${val};}");
        styleTemplate.put("numberBoxShadow", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{box-shadow:${val};}");

        // As with number, height sits on the wrapper and the rest on the inner input.
        styleTemplate.put("dateHeight", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date{height:${val};}");
        // Date entries follow the number pattern, matching the wrapper's type--date class instead.
        styleTemplate.put("datePadding", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{padding:${val};}");
        styleTemplate.put("dateFontFamily", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{font-family:${val};}");
        styleTemplate.put("dateFontSize", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{font-size:${val};}");
        styleTemplate.put("dateColor", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{color:${val};}");
        styleTemplate.put("dateLetterSpacing", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{letter-spacing:${val};}");
        styleTemplate.put("dateTextAlign", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{text-align:${val};}");
        styleTemplate.put("dateBgColor", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{background-color:${val};}");
        styleTemplate.put("dateBorderRadius", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{border-radius:${val};}");
        styleTemplate.put("dateBoxShadow", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--date input{box-shadow:${val};}");

        // !important lets this z-index win over other declarations regardless of specificity.
        styleTemplate.put("inputZIndex", "${prefix}.vxe-input--panel{z-index:${val}!important;}");
        // Like inputZIndex, ${prefix} joins the panel class with no space, so both classes must be
        // on one element; prefix .t1 gives .t1.vxe-select--panel.
        styleTemplate.put("selectZIndex", "${prefix}.vxe-select--panel{z-index:${val}!important;}");
        // The caller receives the whole map, and each key is a style property name.
        return styleTemplate;
    }

    /**
     * Casts the bean built from the JSON. A different type throws ClassCastException.
     */
    public static LayoutTable newComponent(JSONObject json) {
        // The class name goes to ClassAdapter as a string, so the static factory needs no Spring
        // context to run.
        return (LayoutTable) ClassAdapter.jsonObjectToBean(json, LayoutTable.class.getName());
    }
}
