/*
 * Defines the tree table component. At startup it registers its class name and root CSS class. It
 * reports el-table as its attribute render tag and "[]" as its default value. styleTemplate covers
 * header and body borders, row heights and colours, hover and selected rows, and pagination.
 * newComponent builds the bean from JSON, renames backgroundImageBack in the outer styles, and
 * always sets borderTop and overflowTable in the inner styles, which the templates turn into the
 * current-row top border and body scrolling rules.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.TreeTableVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description 树形表格
 *
 */
@Component
public class TreeTable extends LcdpComponent {

    @PostConstruct
    public void register() {
        String clazzName = "com.garnedor.elementui.JXDElTreeTable";
        ClazzFactory.register(clazzName, this.getClass().getName());
        StyleFactory.addComponentClassName(clazzName, ".jxd_ins_elTreeTable");
    }

    /**
     * el-table is the tag that the .el-table selectors in styleTemplate target.
     */
    @Override
    public String getAttrRenderTagName() {
        return "el-table";
    }

    /**
     * The default value is an empty JSON array literal.
     */
    @Override
    public String getDefaultValue() {
        return "[]";
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        map.put("tHeadBorderXColor", "${prefix} .el-table .has-gutter th{border-bottom: 1px solid ${val};}");
        // Every header cell except the last gets a right border, so there is no doubled border at
        // the table's right edge.
        map.put("tHeadBorderYColor", "${prefix} .el-table .has-gutter th:not(:nth-last-of-type(1)){border-right: 1px solid ${val};}${prefix} .el-table tr:nth-last-of-type(2){border-right:0px solid ${val};}");
        map.put("tBodyBorderXColor", "${prefix} .el-table tbody tr td{border-bottom: 1px solid ${val};}");
        map.put("tBodyBorderYColor", "${prefix} .el-table--border tbody tr td:not(:last-of-type){border-right: 1px solid ${val};}${prefix} .el-table--border{border: 0px solid ${val};}");
        map.put("tBodyEvenRowBgColor", "${prefix} .el-table__body tbody tr:nth-of-type(even) td{background:$val;}");
        map.put("pageHeight", "${prefix} .page{height:${val};text-align: center;padding: 10px 0;}");
        map.put("pageInnerHeight", "${prefix} .page .el-pagination{height:43px}");
        // Cell line-height is unset so that the th height alone sets the header row height.
        map.put("tHeadLineHeight", "${prefix} th{height:${val};}body,${prefix} .el-table .cell{line-height:unset;}");
        map.put("tHeadThPadding", "${prefix} thead th{padding:${val};}");
        map.put("tHeadPadding", "${prefix} thead th .cell{padding:${val};}");
        map.put("tHeadBgColor", "${prefix} .el-table .has-gutter th{background:${val};}");
        map.put("tHeadFontSize", "${prefix} thead th{font-size:${val};}${prefix} thead th .el-checkbox__inner{width:${val};height:${val};}${prefix} thead th .el-checkbox__inner::after{left:40%;height:70%;}");
        map.put("tHeadFontColor", "${prefix} .el-table .has-gutter th{color:${val};}");
        map.put("tHeadFontWeight", "${prefix} .el-table .has-gutter th{font-weight:${val};}");
        // Also forces zero padding on all td and th with !important, so the configured height is
        // not enlarged by padding.
        map.put("tBodyLineHeight", "${prefix} tbody td{height:${val};}body,${prefix} .el-table .cell{line-height:unset;}${prefix} .el-table td ,${prefix} .el-table th {padding: 0 0!important;}");
        map.put("tBodyPadding", "${prefix} tbody td{padding:${val};}");
        map.put("tBodyBorderColor", "${prefix} .el-table tr td{border-bottom: 1px solid ${val};}");
        // The odd-row colour is also applied to footer cells, and padding is cleared from the
        // first footer cell.
        map.put("tBodyOddRowBgColor", "${prefix} tbody tr:nth-of-type(odd){background:${val};}${prefix} .el-table__footer tbody tr td{background:${val};}${prefix} .el-table__footer tbody tr td:first-of-type .cell{padding:unset;}");
        map.put("tBodyEvenRowBgColor", "${prefix} tbody tr:nth-of-type(even){background:${val};}");
        map.put("tBodyFloatBgColor", "${prefix} tbody tr:hover td{background:${val};}");
        map.put("tBodySelectedBgColor", "${prefix} .el-table__body tr.current-row > td {background: ${val};}");
        map.put("tBodyFontSize", "${prefix} tbody td{font-size:${val};}${prefix} tbody td .el-checkbox__inner{width:${val};height:${val};}${prefix} tbody td .el-checkbox__inner::after{left:40%;height:70%;}");
        map.put("tBodyFontColor", "${prefix} tbody td{color:${val};}");
        map.put("tBodyFontWeight", "${prefix} tbody td{font-weight:${val};}");
        map.put("tBodyFloatFontColor", "${prefix} tbody tr:hover td{color:${val};}");
        map.put("pageTextAlign", "${prefix} .page .el-pagination{text-align:${val};padding:0 20px;}");
        map.put("pageBgColor", "${prefix} .page{background:${val};}");
        map.put("pageCountBgColor", "${prefix} .page .el-pager li, ${prefix} .page .btn-prev, ${prefix} .page .btn-next{background:${val};}${prefix} .el-pagination button:disabled{background:${val} !important;}${prefix} .el-pagination .el-select .el-input .el-input__inner{background:${val};}");
        map.put("pageColor", "${prefix} .page .el-pager li{color:${val};}");
        map.put("pageBorderColor", "${prefix} .page .el-pager li{border:1px ${val} solid;}");
        map.put("pageFloatBgColor", "${prefix} .page .el-pager li:hover{background:${val};}");
        map.put("pageFloatBorderColor", "${prefix} .page .el-pager li:hover{border:1px ${val} solid;}");
        map.put("pageFloatFontColor", "${prefix} .page .el-pager li:hover{color:${val};}");
        map.put("pageCheckedBg", "${prefix} .page .el-pager li:not(.disabled).active{background:${val};}");
        map.put("pageCheckedColor", "${prefix} .page .el-pager li:not(.disabled).active{color:${val};}");
        map.put("pageFontColor", "${prefix} .page .el-pager li{color:${val};}");
        map.put("pageJumpMargin", "${prefix} .page .el-pagination__jump{margin-left:${val};}");
        // Fixed at 24px; the configured value is not used in the rule.
        map.put("pageTotalMargin", "${prefix} .page .el-pagination__total{margin-left:24px;}");
        map.put("selectionMargin", "${prefix} .el-table td .cell{padding-left:${val};}");
        map.put("tHeadBorderColor", "${prefix} .el-table th{border-bottom: 1px solid ${val};}");
        map.put("tHeadBorderY", "${prefix} .el-table .has-gutter th:not(:nth-last-of-type(1)){border-right:1px solid ${val};}"+
                "${prefix} .el-table .has-gutter th(:nth-last-of-type(2)){border-right:0;}");
        // Filled by newComponent with a transparent 1px border for the current row.
        map.put("borderTop", "${prefix} .el-table__body tr.current-row > td {border-top: ${val};}");
        // With "auto" from newComponent this becomes .el-table__body-wrapper{overflow-y: auto;},
        // so the body scrolls vertically when its content is taller than the table.
        map.put("overflowTable", "${prefix} .el-table__body-wrapper{overflow-y: ${val};}");
        return map;
    }

    @Override
    public VoidVisitor visitor() {
        return new TreeTableVoidVisitor();
    }

    public static TreeTable newComponent(JSONObject jsonObject) {
        TreeTable newComponent =((TreeTable) ClassAdapter.jsonObjectToBean(jsonObject,
                TreeTable.class.getName()));
        // Same rename as in Tree, applied to the outer styles.
        Object backgroundImg = newComponent.getStyles().get("backgroundImageBack");
        newComponent.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            newComponent.getStyles().put("backgroundImage",backgroundImg);
        }
        //默认透明上边框，表体纵向自动滚动
        newComponent.getInnerStyles().put("borderTop", "1px solid transparent");
        // Because put replaces existing entries, any borderTop or overflowTable loaded from the
        // JSON is overwritten by these values.
        newComponent.getInnerStyles().put("overflowTable", "auto");
        return newComponent;
    }
}
