/*
 * Generates the handler method that refreshes the page for a component event. The only data passed
 * to the RefreshPage.ftl template is the trigger name. The rendered text is stored in the Ctx as a
 * method under that name.
 */
package com.garnedor.speedcode.common.event;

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

@Component("Base.RefreshPageAction")
public class RefreshPage implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/RefreshPage.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Instance key plus the trigger after ToolUtil.firstLetterToUpper. It is used both as the
        // template's "trigger" value and as the method key.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // On a failed render, no method is added and no exception is thrown.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
