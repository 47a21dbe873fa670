/*
 * Generates a front-end method that refreshes a data table when a tree is clicked, together with a
 * second table of checked records. It reads two table references from the action parameters and
 * resolves both components from the context. It then collects the first table's visible and hidden
 * columns and each table's rendered data value, and feeds them with the query API into a
 * FreeMarker template. The rendered text is either stored back on the action or added to the
 * context as a method named after the component and trigger. Nothing is emitted unless both tables
 * resolve and rendering succeeds.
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
 * <p>
 * 点击刷新自定义表格（点击组织树查询关联用户/点击树添加自定义表格数据 ->
 * 右侧表格查询 -> 筛选部门/弹出框维护人员 ； 机构人员维护树结构添加记录 ； 类别管理树结构添加记录
 * ）
 * </p>
 *
 */
@Component("com.garnedor.elementui.TreeClickTableQueryAction")
public class TreeClickTableQuery implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //模板参数
        Map<String, Object> map = new HashMap<>();
        //获取开发策略用于模板渲染
        map.put("strategy", ctx.getStrategy());
        // 表格获取数据
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/OrganPersonnelTable/TreeClickTableQuery.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method name is the component's instance key plus the trigger with its first letter
        // upper-cased by ToolUtil, e.g. key tree1 and trigger nodeClick give tree1NodeClick.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        Map<String, Object> params = action.getParamValues();
        // Each id stays empty when its parameter object is missing or empty, and the component
        // lookups below then use that empty id.
        String dataTableId = "",checkedPersonTableId = "";
        //传入参数表格查询
        JSONObject tableQueryObj = (JSONObject)params.get("tableQuery");
        //传入参数已勾选人员表格
        JSONObject checkedOrTable = (JSONObject)params.get("checkedOrTable");
        String key = "instanceKey";

        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString(key);
        }
        if (ToolUtil.isNotEmpty(checkedOrTable)) {
            checkedPersonTableId = checkedOrTable.getString(key);
        }
        LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
        LcdpComponent checkedTableComponent = ctx.getComponentMap().get(checkedPersonTableId);
        // Both the data table and the checked table must be present; if either lookup yields
        // nothing, the method renders nothing and leaves the context unchanged.
        if (ToolUtil.isNotEmpty(tableComponent) && ToolUtil.isNotEmpty(checkedTableComponent)) {
            // 获取query
            Object api = tableComponent.getProps().get("queryApi");
            // 表格字段
            JSONArray colsJson = (JSONArray) tableComponent.getProps().get("opt_cols");
            // 隐藏字段,获取所有字段
            JSONArray hiddenJson = (JSONArray) tableComponent.getProps().get("hidden_cols");
            // Visible columns from opt_cols come first, then those from hidden_cols, so the
            // template gets every field; a column listed in both appears twice.
            List<TableOptColsAnalysis> colList = new ArrayList<>();
            if (ToolUtil.isNotEmpty(colsJson) && colsJson.size() > 0) {
                List<TableOptColsAnalysis> cols = JSON.parseArray(colsJson.toJSONString(), TableOptColsAnalysis.class);
                colList.addAll(cols);
            }
            if (ToolUtil.isNotEmpty(hiddenJson) && hiddenJson.size() > 0) {
                List<TableOptColsAnalysis> hidden = JSON.parseArray(hiddenJson.toJSONString(), TableOptColsAnalysis.class);
                colList.addAll(hidden);
            }
            if (ToolUtil.isNotEmpty(api)) {
                map.put("api", api.toString());
            }
            // accept is called with each table's own value visitor before getDataItemValue is read
            // from that same visitor.
            ValueVisitor toProvideVisitor = (ValueVisitor)tableComponent.getProvideVisitor("value");
            ValueVisitor checkedTableProvideVisitor = (ValueVisitor)checkedTableComponent.getProvideVisitor("value");
            tableComponent.accept(toProvideVisitor, ctx, params);
            checkedTableComponent.accept(checkedTableProvideVisitor, ctx, params);
            String tableData = toProvideVisitor.getDataItemValue(null).getRenderValue();
            String checkedTableData = checkedTableProvideVisitor.getDataItemValue(null).getRenderValue();
            Object tableId = tableComponent.getProps().get("tableId");
            // tableId falls back to an empty string when the table has no tableId prop.
            map.put("tableId",ToolUtil.isNotEmpty(tableId) ? tableId.toString() : "");
            map.put("tableInstanceKey", dataTableId);
            map.put("cols", colList);
            map.put("tableData", tableData);
            // 树节点点击参数是data.id，树tab点击参数是''
            map.put("queryTreeData", "nodeClick".equals(trigger) ? "data.id" : "''");
            map.put("checkedTableData" , checkedTableData);
            renderCore.registerParam(map);

            RenderResult renderResult = renderCore.render();
            if (renderResult.isStatus()) {
                // When the action asks for its result, the rendered text is stored on the action
                // instead of being added to the context as a method.
                if(action.getGetResult()){
                    action.setRenderResult(renderResult.getRenderString());
                }else {
                    ctx.addMethod(triggerName, renderResult.getRenderString());
                }
            }
        }
    }
}
