/*
 * Describes a workflow history table element for the code generator. When Spring creates the bean,
 * it registers a type name that is linked both to this class and to a CSS class. The element then
 * supplies its render tag, an empty default value, the visitor that generates its code and a set
 * of CSS templates keyed by style property. newComponent builds an instance from JSON and moves a
 * stored background image entry under the key the styles use.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.WorkflowHistoryTableVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class WorkflowHistoryTable extends LcdpComponent {

    /**
     * Runs after Spring creates the bean. The same name string is the key in both ClazzFactory and
     * StyleFactory, so changing it in one call only would separate the class mapping from its CSS
     * class.
     */
    @PostConstruct
    public void register() {
        String name = "com.garnedor.elementui.JXDElWorkflowHistoryTable";
        ClazzFactory.register(name, this.getClass().getName());
        StyleFactory.addComponentClassName(name, ".jxd_ins_elWorkflowHistoryTable");
    }



    @Override
    public String getAttrRenderTagName() {
        return "el-WorkflowHistoryTable";
    }

    @Override
    public String getDefaultValue() {
        // "[]" is an empty JSON array as text, so a new table starts with no rows.
        return "[]";
    }

    @Override
    public VoidVisitor visitor() {
        return new WorkflowHistoryTableVoidVisitor();
    }

    @Override
    public Map<String,String> styleTemplate(){
        // Each value is CSS text that still holds the ${prefix} and ${val} placeholders. For
        // example, tHeadThPadding with a value of 8px reads "${prefix} thead th{padding:8px;}"
        // once ${val} is replaced.
        Map<String,String> map= new HashMap<>();
        map.put("pageHeight","${prefix} .page{height:${val};text-align: center;padding: 10px 0;}");
        map.put("pageInnerHeight","${prefix} .page .el-pagination{height:43px}");
        // Setting the header row height also resets the cell line-height to unset.
        map.put("tHeadLineHeight","${prefix} th{height:${val};}body,${prefix} .el-table .cell{line-height:unset;}");
        map.put("tHeadThPadding","${prefix} thead th{padding:${val};}");
        map.put("tHeadPadding","${prefix} thead th .cell{padding:${val};}");
        map.put("tHeadBgColor","${prefix} .el-table .has-gutter th{background:${val};}");
        // One font size value also sets the width and height of the header checkboxes, so text and
        // checkbox scale together.
        map.put("tHeadFontSize","${prefix} thead th{font-size:${val};}${prefix} thead th .el-checkbox__inner{width:${val};height:${val};}${prefix} thead th .el-checkbox__inner::after{left:40%;height:70%;}");
        map.put("tHeadFontColor","${prefix} .el-table .has-gutter th{color:${val};}");
        map.put("tHeadFontWeight","${prefix} .el-table .has-gutter th{font-weight:${val};}");
        // Setting the body row height also removes the vertical padding of every table cell with
        // !important.
        map.put("tBodyLineHeight","${prefix} tbody td{height:${val};}body,${prefix} .el-table .cell{line-height:unset;}${prefix} .el-table td ,${prefix} .el-table th {padding: 0 0!important;}");
        map.put("tBodyPadding","${prefix} tbody td{padding:${val};}");
        map.put("tBodyBorderColor","${prefix} .el-table td{border-bottom: 1px solid ${val};}${prefix} .el-table--border td:not(:last-of-type){border-right: 1px solid ${val};}");
        // The odd-row colour also paints the footer cells, so the footer matches the odd rows.
        map.put("tBodyOddRowBgColor","${prefix} tbody tr:nth-of-type(odd){background:${val};}${prefix} .el-table__footer tbody tr td{background:${val};}${prefix} .el-table__footer tbody tr td:first-of-type .cell{padding:unset;}");
        map.put("tBodyEvenRowBgColor","${prefix} tbody tr:nth-of-type(even){background:${val};}");
        map.put("tBodyFloatBgColor","${prefix} tbody tr:hover td{background:${val};}");
        map.put("tBodyFontSize","${prefix} tbody td{font-size:${val};}${prefix} tbody td .el-checkbox__inner{width:${val};height:${val};}${prefix} tbody td .el-checkbox__inner::after{left:40%;height:70%;}");
        map.put("tBodyFontColor","${prefix} tbody td{color:${val};}");
        map.put("tBodyFontWeight","${prefix} tbody td{font-weight:${val};}");
        map.put("tBodyFloatFontColor","${prefix} tbody tr:hover td{color:${val};}");
        map.put("pageTextAlign","${prefix} .page .el-pagination{text-align:${val};padding:0 20px;}");
        map.put("pageBgColor","${prefix} .page{background:${val};}");
        map.put("pageCountBgColor","${prefix} .page .el-pager li, ${prefix} .page .btn-prev, ${prefix} .page .btn-next{background:${val};}${prefix} .el-pagination button:disabled{background:${val} !important;}${prefix} .el-pagination .el-select .el-input .el-input__inner{background:${val};}");
        map.put("pageColor","${prefix} .page .el-pager li{color:${val};}");
        map.put("pageBorderColor","${prefix} .page .el-pager li{border:1px ${val} solid;}");
        map.put("pageFloatBgColor","${prefix} .page .el-pager li:hover{background:${val};}");
        map.put("pageFloatBorderColor","${prefix} .page .el-pager li:hover{border:1px ${val} solid;}");
        map.put("pageFloatFontColor","${prefix} .page .el-pager li:hover{color:${val};}");
        map.put("pageCheckedBg","${prefix} .page .el-pager li:not(.disabled).active{background:${val};}");
        map.put("pageCheckedColor","${prefix} .page .el-pager li:not(.disabled).active{color:${val};}");
        map.put("pageFontColor","${prefix} .page .el-pager li{color:${val};}");
        map.put("pageJumpMargin","${prefix} .page .el-pagination__jump{margin-left:${val};}");
        map.put("tBodyBorderXColor","${prefix} .el-table tr td{border-bottom: 1px solid ${val};}");
        // This template has no ${val}, so it always gives a 24px margin whatever value is set.
        map.put("pageTotalMargin","${prefix} .page .el-pagination__total{margin-left:24px;}");
        map.put("backgroundColor","${prefix} .el-table,${prefix} .el-table .el-table__body-wrapper{background:${val};}${prefix} .el-loading-mask{background:transparent;}");
        map.put("selectionMargin","${prefix} .el-table td .cell{padding-left:${val};}");
        map.put("tHeadBorderColor","${prefix} .el-table .has-gutter th{border-bottom: 1px solid ${val};}");
        // Every header cell except the second to last one gets a right border in the given colour.
        map.put("tHeadBorderY","${prefix} .el-table .has-gutter th:not(:nth-last-of-type(2)){border-right:1px solid ${val};}");
        return map;
    }

    /**
     * Converts the JSON through ClassAdapter and casts the result. Then it always removes
     * "backgroundImageBack" from the styles and copies its value to "backgroundImage" only when
     * ToolUtil finds it not empty. For example, {backgroundImageBack: "a.png"} becomes
     * {backgroundImage: "a.png"}. If the value is empty, any existing backgroundImage is kept as
     * it is.
     */
    public static WorkflowHistoryTable newComponent(JSONObject jsonObject) {
        WorkflowHistoryTable workflowHistoryTable = (WorkflowHistoryTable) ClassAdapter.jsonObjectToBean(jsonObject,WorkflowHistoryTable.class.getName());
        Object backgroundImg = workflowHistoryTable.getStyles().get("backgroundImageBack");
        workflowHistoryTable.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            workflowHistoryTable.getStyles().put("backgroundImage", backgroundImg);
        }
        return workflowHistoryTable;
    }
}
