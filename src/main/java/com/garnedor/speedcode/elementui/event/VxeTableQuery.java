/*
 * Generates a query method for a table. The table is given as a JSON object whose instanceKey is
 * read. The returnFirst parameter, the strategy and the action bodies are passed to the template
 * unchanged. The rendered text is registered under the raw trigger and the composed method name
 * only when rendering succeeds.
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

@Component("com.garnedor.elementui.VxeTableQueryAction")
public class VxeTableQuery implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/VxeTableQuery.ftl");
        // 获取自身的组件实例
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取触发类型
        String trigger = action.getTrigger();
        // Instance key plus trigger with an upper-cased first letter, so table1 with click gives
        // table1Click.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        map.put("strategy", ctx.getStrategy());
        // 获取组件参数
        Map<String, Object> params = action.getParamValues();
        // Stays empty when the VxeTableQuery object is missing or empty, so the template then gets
        // an empty table key.
        String dataTableId = "";
        JSONObject tableQueryObj = (JSONObject) params.get("VxeTableQuery");
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString("instanceKey");
        }
        // Passed as stored, so a missing parameter puts null in the map.
        map.put("returnFirst", params.get("returnFirst"));
        map.put("tableInstanceKey", dataTableId);
        map.put("bodies", action.getBodies());

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
