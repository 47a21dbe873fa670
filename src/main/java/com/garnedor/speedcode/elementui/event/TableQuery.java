/*
 * Generates the handler that queries a table, rendering TableQuery.ftl with the trigger name, the
 * target table's instance key from the tableQuery parameter, the returnFirst parameter and the
 * action bodies, then adds the result to the context.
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
 * @description: 表格查询
 **/
@Component("com.garnedor.elementui.TableQueryAction")
public class TableQuery implements ActionVisitor {

    /**
     * 重写ActionVisitor接口
     * @param action 动作
     * @param ctx 上下文
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        Map<String, Object> map = new HashMap<>();

        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/TableQuery.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String dataTableId = "";
        // The target table key stays empty when tableQuery fails the check; the cast assumes a
        // fastjson JSONObject.
        JSONObject tableQueryObj = (JSONObject) params.get("tableQuery");
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString("instanceKey");
        }
        // Passed through as stored, so it is null when absent and otherwise of whatever type the
        // configuration holds.
        map.put("returnFirst", params.get("returnFirst"));
        map.put("tableInstanceKey", dataTableId);
        map.put("bodies", action.getBodies());

        renderCore.registerParam(map);

        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // This three-argument form passes the raw trigger alongside the generated name, unlike
            // the two-argument addMethod used by the other table actions.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
