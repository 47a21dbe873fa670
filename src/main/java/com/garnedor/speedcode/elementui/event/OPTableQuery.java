/*
 * Builds the query script for the organization-personnel table from the TableQuery template. The
 * source table under "tableQuery" and the checked-people table under "checkedOrTable" are resolved
 * from the context. Only when both exist does the action gather the source table's query API, its
 * column definitions with hidden columns appended, both tables' data via their "value" provide
 * visitors and the tableId prop, and then render. Depending on getGetResult the output is returned
 * on the action or registered on the context. When either table is missing, nothing is rendered.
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
 * 组织人员表格_查询
 */
@Component("com.garnedor.elementui.OPTableQueryAction")
public class OPTableQuery implements ActionVisitor {

    public OPTableQuery() {
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        Map<String, Object> map = new HashMap<>();
        // The context strategy enters the model first, but it reaches the template only if the
        // guard below passes.
        map.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/OrganPersonnelTable/TableQuery.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 初始化要渲染的元素

        Map<String, Object> params = action.getParamValues();
        String dataTableId = "";
        String checkedPersonTableId = "";
        JSONObject tableQueryObj = (JSONObject) params.get("tableQuery");
        JSONObject checkedOrTable = (JSONObject) params.get("checkedOrTable");
        String key = "instanceKey";
        // 获取表格id
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString(key);
        }
        if (ToolUtil.isNotEmpty(checkedOrTable)) {
            checkedPersonTableId = checkedOrTable.getString(key);
        }
        // 获取表格组件
        LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
        LcdpComponent checkedTableComponent = ctx.getComponentMap().get(checkedPersonTableId);
        // Skipping this block leaves the action with no result and no registered method.
        if (ToolUtil.isNotEmpty(tableComponent) && ToolUtil.isNotEmpty(checkedTableComponent)) {

            //获取接口信息
            Object api = tableComponent.getProps().get("queryApi");
            //获取表格列
            JSONArray colsJson = (JSONArray) tableComponent.getProps().get("opt_cols");
            JSONArray hiddenJson = (JSONArray) tableComponent.getProps().get("hidden_cols");
            // Visible columns from "opt_cols" come first and "hidden_cols" are appended. For
            // example, 3 visible and 1 hidden column give a 4-entry list with the hidden one last.
            // Both props must be JSONArrays or the casts above fail.
            List<TableOptColsAnalysis> colList = new ArrayList<>();
            if (ToolUtil.isNotEmpty(colsJson) && colsJson.size() > 0) {
                // Serializing to a JSON string and parsing it back turns each element into a
                // TableOptColsAnalysis.
                List<TableOptColsAnalysis> cols = JSON.parseArray(colsJson.toJSONString(), TableOptColsAnalysis.class);
                colList.addAll(cols);
            }
            // 追加隐藏列
            if (ToolUtil.isNotEmpty(hiddenJson) && hiddenJson.size() > 0) {
                List<TableOptColsAnalysis> hidden = JSON.parseArray(hiddenJson.toJSONString(), TableOptColsAnalysis.class);
                colList.addAll(hidden);
            }
            // The "api" key is only set when queryApi is present, so the template sees it as
            // absent otherwise.
            if (ToolUtil.isNotEmpty(api)) {
                map.put("api", api.toString());
            }

            // 获取表格数据
            ValueVisitor toProvideVisitor = (ValueVisitor) tableComponent.getProvideVisitor("value");
            ValueVisitor checkedTableProvideVisitor = (ValueVisitor) checkedTableComponent.getProvideVisitor("value");
            // Each visitor runs over its own component with the action parameters before its
            // render value is read.
            tableComponent.accept(toProvideVisitor, ctx, params);
            checkedTableComponent.accept(checkedTableProvideVisitor, ctx, params);
            String tableData = toProvideVisitor.getDataItemValue(null).getRenderValue();
            String checkedTableData = checkedTableProvideVisitor.getDataItemValue(null).getRenderValue();

            Object tableId = tableComponent.getProps().get("tableId");
            // 表格id
            map.put("tableId", ToolUtil.isNotEmpty(tableId) ? tableId.toString() : "");
            // Only the source table's key is passed here; the checked-people table contributes
            // just its data.
            map.put("tableInstanceKey", dataTableId);
            // 表格数据
            map.put("cols", colList);
            map.put("tableData", tableData);
            // Only the "nodeClick" trigger passes the node expression: trigger "nodeClick" gives
            // data.id, while for example "click" gives the literal '' in the generated code.
            map.put("queryTreeData", "nodeClick".equals(trigger) ? "data.id" : "''");
            map.put("checkedTableData", checkedTableData);

            // 放入界面参数
            renderCore.registerParam(map);
            // 开始解析
            RenderResult renderResult = renderCore.render();
            // A failed render stores nothing; on success getGetResult decides between the action
            // and the context.
            if (renderResult.isStatus()) {
                // 需要返回结果时放入动作中
                if (action.getGetResult()) {
                    action.setRenderResult(renderResult.getRenderString());
                } else {
                    // 放入当前的组件实例key中
                    ctx.addMethod(triggerName, renderResult.getRenderString());
                }
            }
        }
    }
}
