/*
 * Generates the front-end method for a reject-to-initial-node action: it names the method from the
 * current component's instance key and trigger, copies the form id, function URL, page URL and the
 * value parameter into the model, renders RejectInitialNode.ftl, and registers the output in the
 * context under that name.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.garnedor.RejectInitialNode")
public class RejectInitialNode implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {

        Map<String, String> moduleMap = new HashMap<String, String>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/RejectInitialNode.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // When ToolUtil.isNotEmpty rejects the parameter map, the template gets only the trigger;
        // each value is cast to String, so a non-String parameter throws ClassCastException, and
        // an absent key stores null.
        if(ToolUtil.isNotEmpty(params)){
            String formId = (String) params.get("formId");
            String funUrl = (String) params.get("funUrl");
            String pageUrl = (String) params.get("pageUrl");
            // The parameter named "value" reaches the template under the key "id".
            String id = (String) params.get("value");
            moduleMap.put("id", id);
            moduleMap.put("funUrl", funUrl);
            moduleMap.put("pageUrl", pageUrl);
            moduleMap.put("formId", formId);
        }

        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();

        // The method is registered only when rendering succeeds.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
