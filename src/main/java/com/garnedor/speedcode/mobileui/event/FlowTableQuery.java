/*
 * Builds the generated method for a flow table query action by filling the FlowTableQuery template
 * with a method name, the action's bodies, the target table's instance key and the selected flow's
 * identity, then hands the rendered text to the context. Everything happens in one call to
 * visitor, with nothing shared between calls.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <h1>流程表格查询事件</h1>
 *
 */
@Component("com.garnedor.mobileui.FlowTableQueryAction")
public class FlowTableQuery implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();

        // 传入参数：方法回调时的方法名、需要更新的表格实例、流程ID
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/FlowTableQuery.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //获取画面按钮的方法名
        String trigger = action.getTrigger();
        // The method name is the component's instance key followed by the trigger with its first
        // letter raised, so key "table1" and trigger "click" give "table1Click".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        map.put("bodies", action.getBodies());
        Map<String, Object> params = action.getParamValues();
        if (ToolUtil.isNotEmpty(params)) {
            // This default means tableInstanceKey is put whenever params has entries, even when no
            // tableQuery entry exists.
            String dataTableId = "";
            // The cast assumes fastjson JSONObject values, and any other type throws
            // ClassCastException.
            JSONObject tableQueryObj = (JSONObject) params.get("tableQuery");
            if (ToolUtil.isNotEmpty(tableQueryObj)) {
                dataTableId = tableQueryObj.getString("instanceKey");
            }
            JSONObject selectFlowObj = (JSONObject) params.get("selectFlow");
            if (ToolUtil.isNotEmpty(selectFlowObj)) {
                // processDefinitionKey is only set when a selectFlow entry exists, so the template
                // can receive it unset.
                map.put("processDefinitionKey", selectFlowObj.getString("identity"));
            }
            map.put("tableInstanceKey", dataTableId);
        }
        renderCore.registerParam(map);
        //执行渲染
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            //添加到渲染变量中
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
