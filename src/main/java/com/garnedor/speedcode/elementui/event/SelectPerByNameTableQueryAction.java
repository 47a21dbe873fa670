/*
 * Builds a query handler that fills a data table of users and departments and a table of
 * already-checked people, rendered from SelectPerByNameTableQuery.ftl. It resolves the data table,
 * the checked table and the checked input from the action parameters, merges the data table's
 * visible and hidden column definitions, and asks each table's value provide visitor for its data
 * reference. Output is produced only when both tables resolve. The result goes to the action or to
 * a method named after the component and trigger.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @description 按照姓名和表格筛选查询用户及部门
 */
@Component("com.garnedor.elementui.SelectPerByNameTableQueryAction")
public class SelectPerByNameTableQueryAction implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/SelectDepAndPer/SelectPerByNameTableQuery.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // Unlike the message visitors, params is read without an emptiness check, so the action
        // must supply a parameter map.
        Map<String, Object> params = action.getParamValues();
        String dataTableId = "";
        String checkedPersonTableId = "";
        String checkedInputId = "";
        JSONObject tableQueryObj = (JSONObject) params.get("tableQuery");
        JSONObject checkedOrTable = (JSONObject) params.get("checkedOrTable");
        JSONObject checkedInput = (JSONObject) params.get("checkedInput");
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString("instanceKey");
        }
        if (ToolUtil.isNotEmpty(checkedOrTable)) {
            checkedPersonTableId = checkedOrTable.getString("instanceKey");
        }
        if (ToolUtil.isNotEmpty(checkedInput)) {
            checkedInputId = checkedInput.getString("instanceKey");
        }
        // The input and checked-table ids go into the map even if the lookups below fail, though
        // the map is then never rendered.
        map.put("checkedInputId", checkedInputId);
        map.put("checkedPersonTableId", checkedPersonTableId);
        LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
        LcdpComponent checkedTableComponent = ctx.getComponentMap().get(checkedPersonTableId);
        // If either table is missing from the component map, nothing is rendered and no method is
        // added.
        if (ToolUtil.isNotEmpty(tableComponent) && ToolUtil.isNotEmpty(checkedTableComponent)) {
            // 查询api
            Object api = tableComponent.getProps().get("queryApi");
            JSONArray colsJson = (JSONArray) tableComponent.getProps().get("opt_cols");
            JSONArray hiddenJson = (JSONArray) tableComponent.getProps().get("hidden_cols");
            List<TableOptColsAnalysis> colList = new ArrayList<TableOptColsAnalysis>();
            // Visible columns come first and hidden ones are appended: 3 opt_cols and 1
            // hidden_cols give a list of 4, with the hidden column last. Null or empty arrays add
            // nothing.
            if (ToolUtil.isNotEmpty(colsJson) && colsJson.size() > 0) {
                List<TableOptColsAnalysis> cols = JSON.parseArray(colsJson.toJSONString(), TableOptColsAnalysis.class);
                colList.addAll(cols);
            }
            if (ToolUtil.isNotEmpty(hiddenJson) && hiddenJson.size() > 0) {
                List<TableOptColsAnalysis> hidden = JSON.parseArray(hiddenJson.toJSONString(), TableOptColsAnalysis.class);
                colList.addAll(hidden);
            }
            // api is put into the map only when present, so otherwise the template sees no api
            // key. tableId below instead falls back to an empty string.
            if (ToolUtil.isNotEmpty(api)) {
                map.put("api", api.toString());
            }
            // Each table supplies its own value provide visitor. The render values are read only
            // after both accept calls have run with the context and the action parameters.
            ValueVisitor toProvideVisitor = (ValueVisitor) tableComponent.getProvideVisitor("value");
            ValueVisitor checkedTableProvideVisitor = (ValueVisitor) checkedTableComponent.getProvideVisitor("value");
            tableComponent.accept(toProvideVisitor, ctx, params);
            checkedTableComponent.accept(checkedTableProvideVisitor, ctx, params);
            String tableData = toProvideVisitor.getDataItemValue(null).getRenderValue();
            String checkedTableData = checkedTableProvideVisitor.getDataItemValue(null).getRenderValue();
            Object tableId = tableComponent.getProps().get("tableId");
            map.put("tableId", ToolUtil.isNotEmpty(tableId) ? tableId.toString() : "");
            map.put("tableInstanceKey", dataTableId);
            map.put("cols", colList);
            map.put("tableData", tableData);
            // Keyed on the raw trigger: nodeClick passes the clicked node's data.id as the query
            // value, and any other trigger passes the script literal ''.
            map.put("queryTreeData", "nodeClick".equals(trigger) ? "data.id" : "''");
            map.put("checkedTableData", checkedTableData);
            renderCore.registerParam(map);
            RenderResult renderResult = renderCore.render();
            if (renderResult.isStatus()) {
                // A result requested by the action is stored there instead of being registered as
                // a method; a failed render leaves both untouched.
                if (action.getGetResult()) {
                    action.setRenderResult(renderResult.getRenderString());
                } else {
                    ctx.addMethod(triggerName, renderResult.getRenderString());
                }
            }
        }

    }
}
