/*
 * Describes an Element UI table component for the code generator. At startup it registers its key
 * and CSS class, and it supplies the "el-table" tag name, an empty-array default value, a visitor
 * and a template map that turns innerStyles keys into scoped CSS rules. newComponent binds JSON to
 * a Table and then prepares innerStyles, and every innerStyles key it sets has an entry in that
 * template map. It forces several pagination and cell defaults, sets fluidHeight from the
 * auto-height flag, and moves the hover colours to their hover-row variants whenever any column is
 * fixed.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.util.LoggerUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.TableVoidVisitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.BooleanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * lcdp表格
 */

@Component
public class Table extends LcdpComponent {

    // 日志
    protected static final Logger logger = LoggerFactory.getLogger(Table.class);

    /**
     * Called once by Spring after construction; unlike the shape components, no hover scene class
     * is registered for this key.
     */
    @PostConstruct
    public void register() {
        String key = "com.garnedor.elementui.JXDElTable";
        ClazzFactory.register(key, this.getClass().getName());
        StyleFactory.addComponentClassName(key, ".jxd_ins_elTable");
    }


    @Override
    public String getAttrRenderTagName() {
        return "el-table";
    }

    /**
     * The default is a string holding an empty JSON array, not a list object.
     */
    @Override
    public String getDefaultValue() {
        return "[]";
    }

    @Override
    public VoidVisitor visitor() {
        return new TableVoidVisitor();
    }

    /**
     * Builds a new map on every call; each value is a CSS rule with ${prefix} and ${val}
     * placeholders, and several rules repeat ${val}, e.g. tHeadFontSize "14px" sets both the
     * header font size and the header checkbox width and height to 14px.
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        // 表格样式 对应innerStyles中样式项
        map.put("pageHeight", "${prefix} .page{height:${val};text-align: center;padding: 10px 0;}");
        // No ${val} here: the pagination height is fixed at 43px whatever value the key carries.
        map.put("pageInnerHeight", "${prefix} .page .el-pagination{height:43px}");
        // 表头高
        map.put("tHeadLineHeight", "${prefix} th{height:${val};}" + "body,${prefix} .el-table .cell{line-height:unset;}");
        // 表头padding
        map.put("tHeadThPadding", "${prefix} thead th{padding:${val};}");
        // Unlike tHeadThPadding, which pads the th cell itself, this pads the .cell wrapper inside
        // it.
        map.put("tHeadPadding", "${prefix} thead th .cell{padding:${val};}");
        // 表头背景色
        map.put("tHeadBgColor", "${prefix} .el-table .has-gutter th,"
            + "${prefix} .el-table__fixed-header-wrapper th{background:${val};}");
        // 表头字号
        map.put("tHeadFontSize", "${prefix} thead th{font-size:${val};}"
            + "${prefix} thead th .el-checkbox__inner{width:${val};height:${val};}"
            + "${prefix} thead th .el-checkbox__inner::after{left:40%;height:70%;}");
        // 表头字色
        map.put("tHeadFontColor", "${prefix} .el-table .has-gutter th,"
            + "${prefix} .el-table__fixed-header-wrapper th{color:${val};}");
        // 表头字重
        map.put("tHeadFontWeight", "${prefix} .el-table .has-gutter th,"
            + "${prefix} .el-table__fixed-header-wrapper th{font-weight:${val};}");
        // 表体行高
        map.put("tBodyLineHeight", "${prefix} tbody td{height:${val};}body,${prefix} .el-table .cell{line-height:unset;}${prefix} .el-table .cell.el-tooltip{height: 17px;}${prefix} .el-table td ,${prefix} .el-table th {padding: 0 0!important;}");
        // 表体行间padding
        map.put("tBodyPadding", "${prefix} tbody td{padding:${val};}");
        // 表体边框色
        map.put("tBodyBorderColor", "${prefix} .el-table tr td{border-bottom: 1px solid ${val};}");
        // 表头边框色（下边框色）
        map.put("tHeadBorderXColor", "${prefix} .el-table .has-gutter th,"
            + "${prefix} .el-table__fixed-header-wrapper th{border-bottom: 1px solid ${val};}");
        // 表头边框色（右边框色）
        map.put("tHeadBorderYColor", "${prefix} .el-table .has-gutter th:not(:nth-last-of-type(1)),"
            + "${prefix} .el-table__fixed-header-wrapper th:not(:nth-last-of-type(1))"
            + "{border-right: 1px solid ${val};}");
        // 表体边框色（下边框色）
        map.put("tBodyBorderXColor", "${prefix} .el-table tbody tr td{border-bottom: 1px solid ${val};}");
        // 表体竖线边框色（右边框色）
        map.put("tBodyBorderYColor", "${prefix} .el-table--border tbody tr td:not(:last-of-type){border-right: 1px solid ${val};}"
            + "${prefix} .el-table--border{border: 0 solid ${val};}");
        // 表体奇行背景
        map.put("tBodyOddRowBgColor", "${prefix} tbody tr:nth-of-type(odd){background:${val};}"
            + "${prefix} .el-table__footer tbody tr td{background:${val};}"
            + "${prefix} .el-table__footer tbody tr td:first-of-type .cell{padding:unset;}");
        // 表体偶行背景
        map.put("tBodyEvenRowBgColor", "${prefix} tbody tr:nth-of-type(even){background:${val};}");
        // 表体浮动背景
        map.put("tBodyFloatBgColor", "${prefix} tbody tr:hover td{background:${val};}");
        // 表体浮动背景
        map.put("tBodyFloatBgColorFix", " ${prefix} tbody tr.hover-row td{background:${val};}");
        // 表体选择行背景
        map.put("tBodySelectedBgColor", "${prefix} .el-table__body tr.current-row > td {background: ${val};}");
        // 表体字号
        map.put("tBodyFontSize", "${prefix} tbody td{font-size:${val};}"
            + "${prefix} tbody td .el-checkbox__inner{width:${val};height:${val};}"
            + "${prefix} tbody td .el-checkbox__inner::after{left:40%;height:70%;}");
        // 表体字色
        map.put("tBodyFontColor", "${prefix} tbody td{color:${val};}");
        // 表体字重
        map.put("tBodyFontWeight", "${prefix} tbody td{font-weight:${val};}");
        // 表体浮动字色
        map.put("tBodyFloatFontColor", "${prefix} tbody tr:hover td{color:${val};}");
        // 表体浮动字色
        map.put("tBodyFloatFontColorFix", "${prefix} tbody tr.hover-row td{color:${val};}");
        // 分页文本对齐方式
        map.put("pageTextAlign", "${prefix} .page .el-pagination{text-align:${val};padding:0 20px;}");
        // 分页默认背景
        map.put("pageBgColor", "${prefix} .page{background:${val};}");
        // 分页默认页码背景
        map.put("pageCountBgColor", "${prefix} .page .el-pager li, ${prefix} .page .btn-prev, ${prefix} .page .btn-next{background:${val};}"
            + "${prefix} .el-pagination button:disabled{background:${val} !important;}"
            + "${prefix} .el-pagination .el-select .el-input .el-input__inner{background:${val};}");
        // 页码默认字色
        map.put("pageColor", "${prefix} .page .el-pager li{color:${val};}");
        // 分页默认边框
        map.put("pageBorderColor", "${prefix} .page .el-pager li{border:1px ${val} solid;}");
        // 页码浮动页码背景色
        map.put("pageFloatBgColor", "${prefix} .page .el-pager li.number:hover{background:${val};}");
        // 页码浮动页码边框色
        map.put("pageFloatBorderColor", "${prefix} .page .el-pager li.number:hover{border:1px ${val} solid;}");
        // 页码浮动页码字色
        map.put("pageFloatFontColor", "${prefix} .page .el-pager li.number:hover{color:${val};}");
        // 页码选中页码背景色
        map.put("pageCheckedBg", "${prefix} .page .el-pager li.number.active:not(.disabled).active{background:${val};}");
        // 页码选中页码字色
        map.put("pageCheckedColor", "${prefix} .page .el-pager li.number.active:not(.disabled).active{color:${val};}");
        // 页码默认字色
        map.put("pageFontColor", "${prefix} .page .el-pager li{color:${val};}");
        // 分页跳转左侧标签与页码输入框间隔
        map.put("pageJumpMargin", "${prefix} .page .el-pagination__jump{margin-left:${val};}");
        // 总页数信息与前一页箭头间距
        map.put("pageTotalMargin", "${prefix} .page .el-pagination__total{margin-left:24px;}");
        // 选择框距左两端间距
        map.put("selectionMargin", "${prefix} .el-table td .cell{padding-left:${val};}");
        // 表头底部边框色
        map.put("tHeadBorderColor", "${prefix} .el-table th{border-bottom: 1px solid ${val};}");
        // 选中行上边框
        map.put("borderTop", "${prefix} .el-table__body tr.current-row > td {border-top: ${val};}");
        // 分页选择框最大宽度
        map.put("inputMaxWidth", "${prefix} .page .el-pagination .el-select .el-input .el-input__inner {max-width: ${val};}");
        // 分页选择框宽度
        map.put("divWidth", "${prefix} .page .el-pagination .el-select .el-input {width: ${val};}");
        // 分页跳转输入框垂直对齐方式
        map.put("pageVertical", "${prefix} .page .el-pagination .el-pagination__jump .el-input .el-input__inner {vertical-align: ${val};}");
        // 表高度自适应
        map.put("fluidHeight", "${prefix} .el-table {height: ${val};}"
            + "${prefix} .el-table .el-table__body-wrapper {height: ${val};}"
            + "${prefix} {height: ${val};}");
        // Sets the fixed-column body wrapper's top offset with !important; newComponent does not
        // set this key itself.
        map.put("fixTop", "${prefix} .el-table__fixed-body-wrapper {top: ${val}!important;}");
        // 数据 div 高度
        map.put("dataDivHeight", "${prefix} .el-table .cell.el-tooltip {height: ${val};}");
        // 数据 div Padding
        map.put("dataDivPadding", "${prefix} .el-table td .cell {padding-left: ${val};padding-right: ${val};}");
        return map;
    }

    /**
     * Order matters in two places: backgroundImageBack is read before it is removed, and the hover
     * colours are read before any branch removes their keys. Precondition: props must hold
     * opt_cols as a JSONArray, otherwise the cast or the later toJSONString call fails.
     */
    public static Table newComponent(JSONObject json) {
        Table json2Comp = (Table) ClassAdapter.jsonObjectToBean(json,Table.class.getName());
        Object backgroundImageBack = json2Comp.getStyles().get("backgroundImageBack");
        boolean autoHeight = json2Comp.isAutoHeight();
        json2Comp.getStyles().remove("backgroundImageBack");
        // Auto height writes "auto!important" into fluidHeight, so its template expands to height:
        // auto!important on the table, its body wrapper and the prefix element; otherwise the key
        // is set to null, replacing any bound value.
        if(autoHeight) {
            json2Comp.getInnerStyles().put("fluidHeight","auto!important");
        }else{
            json2Comp.getInnerStyles().put("fluidHeight",null);
        }
        if (ToolUtil.isNotEmpty(backgroundImageBack)) {
            json2Comp.getStyles().put("backgroundImage",backgroundImageBack);
        }
        // These defaults are written unconditionally, overwriting whatever the JSON carried for
        // the same keys; e.g. the pagination select input is capped at 90px and its wrapper width
        // becomes auto.
        json2Comp.getInnerStyles().put("borderTop","1px solid transparent");
        json2Comp.getInnerStyles().put("inputMaxWidth","90px");
        json2Comp.getInnerStyles().put("divWidth","auto");
        // 设置数据 div 默认高度。
        json2Comp.getInnerStyles().put("dataDivHeight", "auto");
        // 设置数据 div 左右默认 Padding。
        json2Comp.getInnerStyles().put("dataDivPadding", "0");
        // 设置默认垂直居中对齐方式。
        json2Comp.getInnerStyles().put("pageVertical","middle");

        // 拿到浮动字色和浮动背景色参数
        Object tBodyFloatFontColor = json2Comp.getInnerStyles().get("tBodyFloatFontColor");
        // Captured before the branch below so the values survive removal of their original keys.
        Object tBodyFloatBgColor = json2Comp.getInnerStyles().get("tBodyFloatBgColor");

        // 判断列是否固定
        Boolean fixOperaColumn = BooleanUtils.toBoolean(String.valueOf(json2Comp.getProps().get("fixOperaColumn")));
        // String.valueOf turns a missing prop into "null", which BooleanUtils.toBoolean reads as
        // false, while a prop of "true" or "yes" reads as true.
        Boolean needOperationFixed = BooleanUtils.toBoolean(String.valueOf(json2Comp.getProps().get("needOperationFixed")));

        boolean fixFlag = false;
        // The array is round-tripped through JSON text to obtain typed TableOptColsAnalysis
        // objects.
        JSONArray cols = (JSONArray) json2Comp.getProps().get("opt_cols");
        List<TableOptColsAnalysis> tableOptColsAnalyses = JSON.parseArray(cols.toJSONString(), TableOptColsAnalysis.class);
        for (TableOptColsAnalysis tableOptColsAnalysis : tableOptColsAnalyses) {
            // A column counts as fixed only if its fixed entry is non-empty and that entry's own
            // flag is true; the loop stops at the first such column, so one fixed column is
            // enough.
            if (ToolUtil.isNotEmpty(tableOptColsAnalysis.getFixed()) && tableOptColsAnalysis.getFixed().getFixed()) {
                fixFlag = true;
                break;
            }
        }
        LoggerUtil.printLogger(logger, "根据表格固定列动态生成样式代码");
        // When any of the three conditions holds, each hover colour moves from its ":hover" key to
        // the matching Fix key, whose template targets rows with the hover-row class instead; e.g.
        // tBodyFloatBgColor "#eef" becomes tBodyFloatBgColorFix "#eef" and the ":hover" rule is
        // dropped. An empty colour stays where it was.
        if (fixOperaColumn || fixFlag || needOperationFixed) {
            if (ToolUtil.isNotEmpty(tBodyFloatFontColor)) {
                json2Comp.getInnerStyles().remove("tBodyFloatFontColor");
                json2Comp.getInnerStyles().put("tBodyFloatFontColorFix", tBodyFloatFontColor.toString());
            }
            if (ToolUtil.isNotEmpty(tBodyFloatBgColor)) {
                json2Comp.getInnerStyles().remove("tBodyFloatBgColor");
                json2Comp.getInnerStyles().put("tBodyFloatBgColorFix", tBodyFloatBgColor.toString());
            }
        } else {
            // Without fixed columns the Fix keys are removed, so only the ":hover" rules remain,
            // even if the JSON supplied Fix values.
            json2Comp.getInnerStyles().remove("tBodyFloatBgColorFix");
            json2Comp.getInnerStyles().remove("tBodyFloatFontColorFix");
        }
        return json2Comp;
    }
}
