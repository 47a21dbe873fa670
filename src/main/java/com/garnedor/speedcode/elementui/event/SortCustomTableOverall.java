/*
 * Generates the front-end code for sorting a whole custom table at once. It reads the target
 * table's instance key from the action's sortCustomTableOverall parameter and looks that table up
 * in the page context. On the context it then registers an import, the SortTableOverall component,
 * three data entries and a sort method, all named after the table key. It also attaches a rendered
 * component snippet to the table, and it adds the trigger handler when the trigger template
 * renders.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.TableFieldUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 自定义列表整体排序方法
 */
@Component("com.garnedor.elementui.SortCustomTableOverallAction")
public class SortCustomTableOverall implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        boolean isOpenSortOverall = false;
        Map<String, Object> params = action.getParamValues();
        String dataTableId = "";
        //获取表格
        JSONObject tableQueryObj = (JSONObject) params.get("sortCustomTableOverall");
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString("instanceKey");
        }
        LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
        // If the parameter object is missing, the lookup above uses the empty key. If no component
        // is found, the method returns before anything is added to the context.
        if (tableComponent == null) {
            return;
        }
        //判断是否开启整体排序
        isOpenSortOverall = Boolean.TRUE.equals(tableComponent.getProps().get("isSortOverall"));
        // 创建一个变量map
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // 加载模板
        renderCore.registerTemplatePath("template/elementui/event/SortTableOverall/SortTableOverall.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The handler name is the current component's instance key plus the trigger with a
        // capitalised first letter. For example, "button1" with trigger "click" gives
        // "button1Click".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 设置模板中的变量
        map.put("trigger", triggerName);
        map.put("tableInstanceKey", dataTableId);
        // 处理可排序的表格字段列表
        List<String> colType = new ArrayList<>(2);
        // Only the "component_cols" column type is asked for, so the field list is built from
        // those columns alone.
        colType.add("component_cols");
        List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(colType, tableComponent);
        // isOpenSortOverall is true only when the table prop isSortOverall equals Boolean.TRUE. A
        // missing prop or the string "true" therefore gives the empty list "[]".
        String fieldList = dealFieldList(colsList, isOpenSortOverall);
        // 添加导入、引入和初始变量语句
        ctx.addImports("import SortTableOverall from '@/pages/index/components/SortTableOverall/index'");
        ctx.addComponent("SortTableOverall");
        // The three data entries share the table key as a prefix. For a key "table1" they are
        // table1IsDialogShow, table1FieldList and table1SortOrders, which start the dialog hidden
        // and the sort orders empty.
        ctx.addData(dataTableId + "IsDialogShow: false");
        ctx.addData(dataTableId + "FieldList: " + fieldList);
        ctx.addData(dataTableId + "SortOrders: {}");
        // 注册渲染参数
        renderCore.registerParam(map);
        // 渲染模版
        RenderResult renderResult = renderCore.render();
        //排序方法
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("tableInstanceKey", dataTableId);
        resultMap.put("isOpenSortOverall", isOpenSortOverall);
        List<String> paramForEmit = new ArrayList<>();
        paramForEmit.add("val");
        // The sort method is named table key plus "SortTable", for example table1SortTable, and
        // takes one parameter val. Its body comes from the emit template, filled with the table
        // key and the isOpenSortOverall flag.
        ctx.addMethod(dataTableId + "SortTable", paramForEmit,
                RenderUtil.renderTemplate("template/elementui/event/SortTableOverall/SortCustomTableOverallForEmit.ftl", resultMap));
        // 渲染components参数
        Map<String, Object> componentParam = new HashMap<>();
        componentParam.put("tableInstanceKey", dataTableId);
        String template = RenderUtil.renderTemplate("template/elementui/event/SortTableOverall/SortTableOverallTemplate.ftl",
                componentParam);
        // The rendered snippet is stored on the table component as render param
        // hasSortTableOverall, so it is available when that table is rendered.
        tableComponent.addRenderParam("hasSortTableOverall", template);

        // Only the trigger handler depends on the render status. The import, component, data, sort
        // method and table snippet above are already registered whether or not this render
        // succeeds.
        if (renderResult.isStatus()) {
            // 添加相关渲染参数
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }

    /**
     * Builds a JavaScript array literal of label/value objects for the sort dialog, or "[]" when
     * overall sorting is off. Two sortable columns, Name/name and Age/age, give "[{label:
     * 'Name',value: 'name',},{label: 'Age',value: 'age',},]".
     */
    private String dealFieldList(List<TableOptColsAnalysis> colList, boolean isOpenSortOverall) {
        if (isOpenSortOverall) {
            StringBuilder stringBuffer = new StringBuilder();
            String start = "[";
            String end = "]";
            stringBuffer.append(start);
            for (TableOptColsAnalysis tableCol : colList) {
                // A column is listed only when its sort flag passes ToolUtil.isNotEmpty and is
                // true. Columns whose flag fails either test are left out, keeping their order
                // otherwise.
                if (ToolUtil.isNotEmpty(tableCol.isSort()) && tableCol.isSort()) {
                    String objStart = "{";
                    // The title goes through escapeSingleQuoted because it is placed between
                    // single quotes in the generated script.
                    String title = "label: '" + ToolUtil.escapeSingleQuoted(tableCol.getTitle()) + "',";
                    String field = "value: '" + tableCol.getField() + "',";
                    String objEnd = "},";
                    String result = objStart + title + field + objEnd;
                    stringBuffer.append(result);
                }
            }
            // Each object ends with "},", so the last entry keeps a trailing comma before "]",
            // which JavaScript array and object literals accept.
            stringBuffer.append(end);
            return stringBuffer.toString();
        } else {
            return "[]";
        }

    }


}
