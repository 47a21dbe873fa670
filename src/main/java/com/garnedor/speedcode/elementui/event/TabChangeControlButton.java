/*
 * Renders a tab-change method from TabChangeControlButton.ftl. The template gets ctx's strategy
 * and the instance keys of two selected buttons and one selected table. If the action asks for its
 * result, the rendered code is stored on the action. Otherwise it is added to ctx as a method
 * named from the triggering component's instance key and trigger. A failed render produces
 * neither.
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

@Component("com.garnedor.elementui.TabChangeControlButtonAction")
public class TabChangeControlButton implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/TabChangeControlButton.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        Map<String, Object> params = action.getParamValues();
        // Without params, the three key entries are never put, so only strategy reaches the
        // template.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject buttonCheck1 = (JSONObject) params.get("buttonCheck1");
            JSONObject buttonCheck2 = (JSONObject) params.get("buttonCheck2");
            JSONObject perTableCheck3 = (JSONObject) params.get("perTableCheck3");
            // All three selectors are read through the same "instanceKey" field.
            String key = "instanceKey";
            // Each key starts empty, so an unset selector still reaches the template as "" rather
            // than as a missing entry.
            String button1Key = "";
            String button2Key = "";
            String perTable3Key = "";
            if (ToolUtil.isNotEmpty(buttonCheck1)) {
                button1Key = buttonCheck1.getString(key);
            }
            if (ToolUtil.isNotEmpty(buttonCheck2)) {
                button2Key = buttonCheck2.getString(key);
            }
            if (ToolUtil.isNotEmpty(perTableCheck3)) {
                perTable3Key = perTableCheck3.getString(key);
            }
            map.put("button1Key", button1Key);
            map.put("button2Key", button2Key);
            map.put("perTable3Key", perTable3Key);
        }
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // When this flag is set, the string goes onto the action and no method is registered
            // in ctx; the two outcomes are exclusive.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
