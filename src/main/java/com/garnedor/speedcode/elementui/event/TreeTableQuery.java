/*
 * Builds the generated method for a tree-table query action. It renders the TableQuery template
 * with the trigger name, the context's strategy, the instance key of the table to query and the
 * action's bodies. The result is added to the context only when rendering succeeds.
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
 * @Description: 查询button组件编译
 */
@Component("com.garnedor.elementui.TreeTableQueryAction")
public class TreeTableQuery implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/TableQuery.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger=action.getTrigger();
        // Instance key of the triggering component followed by the trigger after
        // firstLetterToUpper.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger",triggerName);
        map.put("strategy", ctx.getStrategy());

        Map<String,Object> params = action.getParamValues();
        String dataTableId = "";
        // Without a "tableQuery" object the template receives an empty tableInstanceKey.
        JSONObject tableQueryObj = (JSONObject) params.get("tableQuery");
        if(ToolUtil.isNotEmpty(tableQueryObj)){
            dataTableId=tableQueryObj.getString("instanceKey");
        }
        map.put("tableInstanceKey",dataTableId);
        map.put("bodies",action.getBodies());
        renderCore.registerParam(map);
        RenderResult renderResult=renderCore.render();
        if(renderResult.isStatus()){
            // This calls the three-argument addMethod, passing the raw trigger as well as the
            // composed method name, unlike the delete and download visitors.
            ctx.addMethod(trigger,triggerName,renderResult.getRenderString());
        }
    }
}
