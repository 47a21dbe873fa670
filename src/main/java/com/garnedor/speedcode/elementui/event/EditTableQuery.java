/*
 * Generates the handler for a query action on an editable table. It fills a model map with the
 * handler name, the target table key, the returnFirst flag, the action bodies and the context
 * strategy, then renders the TableQuery template and registers the result on ctx only if rendering
 * succeeds.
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

@Component("com.garnedor.elementui.EditTableQueryAction")
public class EditTableQuery implements ActionVisitor {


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
        // The table key is the instanceKey of the editTableQuery object; when that parameter is
        // absent or empty, the template gets an empty key.
        JSONObject tableQueryObj = (JSONObject) params.get("editTableQuery");
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString("instanceKey");
        }
        // returnFirst is passed through unchanged, so it is null when the parameter is missing.
        map.put("returnFirst",params.get("returnFirst"));
        map.put("tableInstanceKey", dataTableId);
        map.put("bodies", action.getBodies());
        map.put("strategy" , ctx.getStrategy());
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // Registered with both the raw trigger and the composed handler name.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
