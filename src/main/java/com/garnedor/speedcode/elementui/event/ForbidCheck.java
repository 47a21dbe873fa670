/*
 * Generates the handler that blocks checking rows in an organisation-personnel table. It resolves
 * two table components from the action's parameters: the table being checked and the table of
 * already checked people. Each table's value visitor yields its binding expressions. The template
 * is rendered with those bindings, and the result is either handed back on the action or added to
 * the context as a method.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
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
 * 组织人员表格禁止勾选事件
 * </p>
 *
 */
@Component("com.garnedor.elementui.ForbidCheckAction")
public class ForbidCheck implements ActionVisitor {

    /**
     * elementUI	表格禁止勾选事件
     *
     * @param action 事件
     * @param ctx    上下文
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/OrganPersonnelTable/ForbidCheck.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        Map<String, Object> params = action.getParamValues();
        String dataTableId = "";
        String checkedPersonTableId = "";
        // params is used without an emptiness check. Both tableCheck and checkedOrTable must
        // resolve to components in the map, otherwise no code is generated.
        JSONObject tableQueryObj = (JSONObject) params.get("tableCheck");
        JSONObject checkedOrTable = (JSONObject) params.get("checkedOrTable");
        String key = "instanceKey";
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString(key);
        }
        if (ToolUtil.isNotEmpty(checkedOrTable)) {
            checkedPersonTableId = checkedOrTable.getString(key);
        }

        LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
        LcdpComponent checkedTableComponent = ctx.getComponentMap().get(checkedPersonTableId);
        if (tableComponent == null || checkedTableComponent == null) {
            return;
        }

        // Each table component must be visited with its value visitor before getDataItemValue can
        // return render values.
        ValueVisitor tableProvideVisitor = (ValueVisitor) tableComponent.getProvideVisitor("value");
        ValueVisitor checkedTableProvideVisitor = (ValueVisitor) checkedTableComponent.getProvideVisitor("value");
        tableComponent.accept(tableProvideVisitor, ctx, params);
        checkedTableComponent.accept(checkedTableProvideVisitor, ctx, params);

        // Passing null gives each table's base binding. Passing a list holding "data" gives the
        // main table's binding for that item, which becomes tableCheckData.
        String tableData = tableProvideVisitor.getDataItemValue(null).getRenderValue();
        String checkedTableData = checkedTableProvideVisitor.getDataItemValue(null).getRenderValue();

        Object tableId = tableComponent.getProps().get("tableId");

        List<String> list = new ArrayList<>();
        list.add("data");
        String tableCheckData = tableProvideVisitor.getDataItemValue(list).getRenderValue();

        // A missing tableId prop becomes an empty string rather than null in the template.
        map.put("tableId", ToolUtil.isNotEmpty(tableId) ? tableId.toString() : "");

        map.put("tableInstanceKey", dataTableId);
        map.put("checkedPRTableInstanceKey", checkedPersonTableId);
        map.put("tableData", tableData);
        map.put("checkedTableData", checkedTableData);
        map.put("tableCheckData", tableCheckData);

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // When the action asks for its result, the rendered code is stored on the action
            // instead of being registered as a method. Nothing is stored or added if rendering
            // fails.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
