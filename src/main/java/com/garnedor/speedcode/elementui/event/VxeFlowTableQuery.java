/*
 * Generates the query handler for a vxe table tied to a process. visitor puts the trigger name,
 * the action bodies and the ctx strategy into the model, adds the table instance key and process
 * definition key from the "vxeTableQuery" and "selectFlow" parameters, and renders
 * FlowTableQuery.ftl. On success the method is added to ctx with both the raw trigger and the
 * method name.
 */
package com.garnedor.speedcode.elementui.event;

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
 * @description vxetable流程查询
 */
@Component("com.garnedor.elementui.VxeFlowTableQueryAction")
public class VxeFlowTableQuery implements ActionVisitor {

    /**
     * @param action 动作配置中某块数据内容，对应SpeedCode设置中交互元素右侧配置的块
     * @param ctx    渲染上下文对象
     * @throws Exception 获取异常信息
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/FlowTableQuery.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        // The action bodies go to the template unchanged.
        map.put("bodies", action.getBodies());
        // Assigned only inside the branch below; when params is empty it is never used.
        String dataTableId;
        Map<String, Object> params = action.getParamValues();
        // Without params neither tableInstanceKey nor processDefinitionKey is set; with params,
        // tableInstanceKey is always set and is "" when no vxeTableQuery object is given.
        if (ToolUtil.isNotEmpty(params)) {
            dataTableId = "";
            // 获取表格的值
            JSONObject tableQueryObj = (JSONObject) params.get("vxeTableQuery");
            if (ToolUtil.isNotEmpty(tableQueryObj)) {
                dataTableId = tableQueryObj.getString("instanceKey");
            }
            // 选择流程
            JSONObject selectFlowObj = (JSONObject) params.get("selectFlow");
            if (ToolUtil.isNotEmpty(selectFlowObj)) {
                // The process definition key is the "identity" of the selected flow.
                map.put("processDefinitionKey", selectFlowObj.getString("identity"));
            }
            map.put("tableInstanceKey", dataTableId);
        }
        map.put("strategy", ctx.getStrategy());
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // Unlike the sibling actions, this passes the raw trigger as well as the method name
            // to addMethod.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
