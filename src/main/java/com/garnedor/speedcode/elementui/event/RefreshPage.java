/*
 * Generates the front-end method for a refresh-page action: it builds a method name from the
 * current component's instance key and its trigger, renders refreshPage.ftl with only that name,
 * and registers the output in the context under the same name.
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

/**
 * 刷新页面
 *
 */
@Component("Base.RefreshPageAction")
public class RefreshPage implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {

        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/refreshPage.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        // The template receives only the trigger name, and the action's parameter values are not
        // read here.
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();

        // A failed render adds nothing to the context and raises no error.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
