/*
 * Generates a front-end handler method for a component trigger that calls the load method of
 * another component, rendered from a FreeMarker-style template. It reads the selected target from
 * the action's "apiComponentMethod" parameter. It then fills a parameter map for the template and
 * registers the rendered text with the context only when rendering succeeds.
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
 * <p>
 * 选择组件方法设置
 * </p>
 *
 */
@Component("com.garnedor.mobileui.ApiComponentMethodAction")
public class ApiComponentMethod implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/vant/ApiComponent/ApiComponentMethod.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The handler name joins the current component's instance key with the trigger string
        // after ToolUtil.firstLetterToUpper. It is used both as the template's "trigger" value and
        // as the name under which the method is registered.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // Stays empty when no target is selected, so the template then receives "ApiLoad" as the
        // method name and an empty instance key.
        String instanceKey = "";
        JSONObject apiComponentMethod = (JSONObject) params.get("apiComponentMethod");
        if (ToolUtil.isNotEmpty(apiComponentMethod)) {
            instanceKey = apiComponentMethod.getString("selectDomKey");
        }
        // The called method name is the target key plus "ApiLoad", so a selectDomKey of "list1"
        // yields "list1ApiLoad".
        map.put("methodName", instanceKey + "ApiLoad");
        map.put("instanceKey", instanceKey);
        // The action's bodies are passed unchanged so the template can place them in the generated
        // method.
        map.put("bodies", action.getBodies());
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // A failed render adds nothing to the context and raises no error.
        if (renderResult.isStatus()) {
            // This variant passes both the raw trigger and the composed handler name to addMethod.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
