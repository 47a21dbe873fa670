/*
 * Generates the front-end pieces for a whole-table sort dialog bound to the table chosen in the
 * action's "sortEditTableOverall" parameter. visitor looks that table up in ctx and reads its
 * isSortOverall prop. It then registers an import, a component, several data entries, a
 * "<table>SortTable" handler and a trigger method on ctx. dealFieldList turns the table's sortable
 * columns into a JavaScript array literal used as the dialog's field list. The rendered dialog
 * markup is also attached to the table component as a render param. Nothing is added to ctx when
 * the selected table is not in ctx's component map.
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

@Component("com.garnedor.elementui.SortEditTableOverallAction")
public class SortEditTableOverall implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> params = action.getParamValues();
        // Defaults to an empty id when the parameter is absent; the component lookup below then
        // decides whether anything is generated.
        String dataTableId = "";
        JSONObject tableQueryObj = (JSONObject) params.get("sortEditTableOverall");
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString("instanceKey");
        }


        LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
        // Every change to ctx and to the table below sits inside this check, so an unresolved
        // table id leaves both untouched.
        if (ToolUtil.isNotEmpty(tableComponent)) {
            boolean isOpenSortOverall = false;
            if (ToolUtil.isNotEmpty(tableComponent.getProps().get("isSortOverall"))) {
                // When present, the prop must hold a Boolean, or this cast throws
                // ClassCastException; when absent, sorting stays off.
                isOpenSortOverall = (boolean) tableComponent.getProps().get("isSortOverall");
            }
            Map<String, Object> map = new HashMap<>();
            RenderCore renderCore = new RenderCore();
            renderCore.registerTemplatePath("template/elementui/event/SortTableOverall/SortTableOverall.ftl");
            LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
            String trigger = action.getTrigger();
            // Joins the triggering component's instance key with the trigger passed through
            // ToolUtil.firstLetterToUpper. The template gets this as "trigger", while
            // ctx.addMethod at the end also receives the raw trigger.
            String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
            map.put("trigger", triggerName);
            map.put("tableInstanceKey", dataTableId);
            List<String> colType = new ArrayList<>(2);
            colType.add("opt_cols");
            // 获取表格所有列字段
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(colType, tableComponent);
            // With overall sorting off this is "[]" whatever the columns are; see dealFieldList.
            String fieldList = dealFieldList(colsList, isOpenSortOverall);
            ctx.addImports("import SortTableOverall from '@/pages/index/components/SortTableOverall/index'");
            ctx.addComponent("SortTableOverall");
            // Names are prefixed with the table id, so id "table1" yields table1IsDialogShow,
            // table1FieldList and table1SortOrders, and the handler below becomes table1SortTable.
            ctx.addData(dataTableId + "IsDialogShow: false");
            ctx.addData(dataTableId + "FieldList: " + fieldList);
            ctx.addData(dataTableId + "SortOrders: {}");
            // The param map is complete at this point and has to be registered before render is
            // called.
            renderCore.registerParam(map);
            RenderResult renderResult = renderCore.render();
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("tableInstanceKey", dataTableId);
            resultMap.put("isOpenSortOverall", isOpenSortOverall);
            List<String> paramForEmit = new ArrayList<>();
            paramForEmit.add("val");
            // The handler takes one argument named val; its body comes from the edit/vxe emit
            // template, which gets the table id and the sort flag.
            ctx.addMethod(dataTableId + "SortTable", paramForEmit, RenderUtil.renderTemplate("template/elementui/event/SortTableOverall/SortEditOrVxeTableOverallForEmit.ftl",resultMap));
            Map<String,Object> componentParam = new HashMap<>();
            componentParam.put("tableInstanceKey", dataTableId);
            String template = RenderUtil.renderTemplate("template/elementui/event/SortTableOverall/SortTableOverallTemplate.ftl",componentParam);
            // The dialog markup is stored on the table component itself under
            // "hasSortTableOverall", not on ctx.
            tableComponent.addRenderParam("hasSortTableOverall",template);
            if (!isOpenSortOverall) {
                // Only when overall sorting is off does the page get an empty ForOrderType array,
                // e.g. table1ForOrderType: [] for id "table1".
                ctx.addData(dataTableId +"ForOrderType" +": []");
            }
            if (renderResult.isStatus()) {
                // A failed render drops only this trigger method; the data, import, component and
                // SortTable handler added above stay in ctx.
                ctx.addMethod(trigger, triggerName , renderResult.getRenderString());
            }
        }
    }


    /**
     * Builds a JavaScript array of {label, value} objects from the columns, or returns "[]" when
     * overall sorting is off. Titles go through ToolUtil.escapeSingleQuoted; field names are
     * inserted as they are. Each object keeps a trailing comma. For example, a sortable column
     * titled Name (needing no escaping) with field name, plus an unsortable one, gives "[{label:
     * 'Name',value: 'name',},]".
     */
    private String dealFieldList(List<TableOptColsAnalysis> colList, boolean isOpenSortOverall) {
        if (isOpenSortOverall) {
            StringBuilder stringBuffer = new StringBuilder();
            String start = "[";
            String end = "]";
            stringBuffer = stringBuffer.append(start);
            for (TableOptColsAnalysis tableCol : colList) {
                // A column is skipped when its sort flag fails the emptiness check or is false, so
                // an empty or all-unsortable list still yields "[]".
                if (ToolUtil.isNotEmpty(tableCol.isSort()) && tableCol.isSort()) {
                    String objStart = "{";
                    String title = "label: '" + ToolUtil.escapeSingleQuoted(tableCol.getTitle()) + "',";
                    String field = "value: '" + tableCol.getField() + "',";
                    String objEnd = "},";
                    String result = objStart + title + field + objEnd;
                    stringBuffer = stringBuffer.append(result);
                }
            }
            stringBuffer = stringBuffer.append(end);
            return stringBuffer.toString();
        } else {
            return "[]";
        }

    }

}
