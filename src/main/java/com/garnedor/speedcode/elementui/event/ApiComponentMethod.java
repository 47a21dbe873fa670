/*
 * Generates the handler for an event that calls another component's API loading method. The target
 * component's key is read from the apiComponentMethod parameter, and the rendered
 * ApiComponentMethod template is added to Ctx under a name built from the current component's key
 * and the trigger.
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

@Component("com.garnedor.elementui.ApiComponentMethodAction")
public class ApiComponentMethod  implements ActionVisitor {


    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String,Object> map = new HashMap<>();

        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ApiComponentMethod.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger",triggerName);

        // 获取指定组件实例名
        Map<String, Object> params = action.getParamValues();

        String instanceKey = "";
        // The cast requires a JSONObject value; selectDomKey names the target component.
        JSONObject apiComponentMethod = (JSONObject) params.get("apiComponentMethod");
        if(ToolUtil.isNotEmpty(apiComponentMethod)){
            instanceKey = apiComponentMethod.getString("selectDomKey");
        }
        // With no apiComponentMethod parameter, instanceKey stays empty and the method name is
        // just ApiLoad; a key table1 gives table1ApiLoad.
        map.put("methodName",instanceKey +"ApiLoad");
        map.put("instanceKey",instanceKey);
        map.put("bodies",action.getBodies());


        renderCore.registerParam(map);
        // 生成模板
        RenderResult renderResult = renderCore.render();
        if(renderResult.isStatus()){
            // Uses the addMethod overload that also takes the raw trigger; nothing is added when
            // rendering fails.
            ctx.addMethod(trigger,triggerName,renderResult.getRenderString());
        }
    }
}
