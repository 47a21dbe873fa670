/*
 * Generates the handler method for a component event that navigates to another page. The route
 * string comes from RenderRouterUtil.hussarRouter, using the injected FileMappingService. The
 * JumpPage.ftl template renders it together with the trigger name. The result is stored in the Ctx
 * as a method under that name when rendering succeeds.
 */
package com.garnedor.speedcode.common.event;

import com.garnedor.hussar.core.util.ToolUtil;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("Base.JumpPageAction")
public class JumpPage implements ActionVisitor {

    /**
     * Spring-injected and passed into the router builder, which is why this visitor is a bean with
     * state while several siblings need none.
     */
    @Autowired private FileMappingService fileMappingService;

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/JumpPage.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // This ToolUtil is the hussar core one, not the speedcode common ToolUtil imported by the
        // sibling visitors.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        // The last argument is passed as null here.
        String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, null);
        moduleMap.put("hussarRouter", hussarRouter);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // On a failed render, no method is added and no error is raised.
        if(renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
