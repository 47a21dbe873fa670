/*
 * Generates a whole-table sort dialog for the table named in the action's "sortTableOverall"
 * parameter. visitor looks up that table in ctx and reads its isSortOverall flag. It then adds the
 * dialog import and component, the dialog's data entries, a "<table>SortTable" handler rendered
 * from the plain emit template, and the trigger method. dealFieldList supplies the field list as a
 * JavaScript array literal built from sortable columns. If ctx has no component for the selected
 * id, nothing is generated.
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

@Component("com.garnedor.elementui.SortTableOverallAction")
public class SortTableOverall implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> params = action.getParamValues();
        // Empty until the parameter supplies an instanceKey; whether generation happens is decided
        // by the lookup below.
        String dataTableId = "";
        JSONObject tableQueryObj = (JSONObject) params.get("sortTableOverall");
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString("instanceKey");
        }


        LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
        // All generation is guarded by this lookup, so an unknown table id changes neither ctx nor
        // any component.
        if (ToolUtil.isNotEmpty(tableComponent)) {
            boolean isOpenSortOverall = false;
            if (ToolUtil.isNotEmpty(tableComponent.getProps().get("isSortOverall"))) {
                // A present prop has to be a Boolean for this cast; otherwise ClassCastException
                // is thrown. A missing prop leaves the flag false.
                isOpenSortOverall = (boolean) tableComponent.getProps().get("isSortOverall");
            }
            Map<String, Object> map = new HashMap<>();
            RenderCore renderCore = new RenderCore();
            renderCore.registerTemplatePath("template/elementui/event/SortTableOverall/SortTableOverall.ftl");
            LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
            String trigger = action.getTrigger();
            // The trigger method name is the triggering component's instance key plus the trigger
            // run through ToolUtil.firstLetterToUpper.
            String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
            map.put("trigger", triggerName);
            map.put("tableInstanceKey", dataTableId);

            List<String> colType = new ArrayList<>(2);
            // Column analysis is limited to the "opt_cols" type.
            colType.add("opt_cols");
            // 获取表格所有列字段
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(colType, tableComponent);
            // Becomes "[]" when overall sorting is off, regardless of the columns.
            String fieldList = dealFieldList(colsList, isOpenSortOverall);
            ctx.addImports("import SortTableOverall from '@/pages/index/components/SortTableOverall/index'");
            ctx.addComponent("SortTableOverall");
            // Each name carries the table id as prefix: for "table1" these are table1IsDialogShow,
            // table1FieldList and table1SortOrders.
            ctx.addData(dataTableId + "IsDialogShow: false");
            ctx.addData(dataTableId + "FieldList: " + fieldList);
            ctx.addData(dataTableId + "SortOrders: {}");
            // All entries are in the map now, and they must be registered before render runs.
            renderCore.registerParam(map);
            RenderResult renderResult = renderCore.render();
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("tableInstanceKey", dataTableId);
            resultMap.put("isOpenSortOverall", isOpenSortOverall);
            List<String> paramForEmit = new ArrayList<>();
            paramForEmit.add("val");
            // Registers table1SortTable(val) (for id "table1") with a body from
            // SortTableOverallForEmit.ftl, rendered with the table id and sort flag.
            ctx.addMethod(dataTableId + "SortTable", paramForEmit, RenderUtil.renderTemplate("template/elementui/event/SortTableOverall/SortTableOverallForEmit.ftl",resultMap));
            Map<String,Object> componentParam = new HashMap<>();
            componentParam.put("tableInstanceKey", dataTableId);
            String template = RenderUtil.renderTemplate("template/elementui/event/SortTableOverall/SortTableOverallTemplate.ftl",componentParam);
            // The dialog markup rendered for this table id is kept on the table component under
            // "hasSortTableOverall".
            tableComponent.addRenderParam("hasSortTableOverall",template);
            if (renderResult.isStatus()) {
                // When rendering fails only this trigger method is skipped; everything added to
                // ctx above remains.
                ctx.addMethod(trigger, triggerName , renderResult.getRenderString());
            }
        }
    }


    /**
     * Produces a JavaScript array literal of {label, value} objects, one per sortable column, or
     * "[]" when overall sorting is disabled. Both title and field pass through
     * ToolUtil.escapeSingleQuoted, and each object ends with a comma. With two sortable columns,
     * Name/name and Age/age (no escaping needed), the result is "[{label: 'Name',value:
     * 'name',},{label: 'Age',value: 'age',},]".
     */
    private String dealFieldList(List<TableOptColsAnalysis> colList, boolean isOpenSortOverall) {
        if (isOpenSortOverall) {
            StringBuilder stringBuffer = new StringBuilder();
            String start = "[";
            String end = "]";
            stringBuffer = stringBuffer.append(start);
            for (TableOptColsAnalysis tableCol : colList) {
                // Columns whose sort flag is empty or false contribute nothing; if none qualify,
                // the output is just "[]".
                if (ToolUtil.isNotEmpty(tableCol.isSort()) && tableCol.isSort()) {
                    String objStart = "{";
                    String title = "label: '" + ToolUtil.escapeSingleQuoted(tableCol.getTitle()) + "',";
                    String field = "value: '" + ToolUtil.escapeSingleQuoted(tableCol.getField()) + "',";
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
