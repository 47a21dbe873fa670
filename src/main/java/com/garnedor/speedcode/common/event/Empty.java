/*
 * Renders EmptyAction.ftl with only the composed trigger name, so the trigger always has a handler
 * even though the action does nothing. If the action asks for its result, the rendered string is
 * stored on the action; otherwise it is registered as a method.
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

/**
 * 空动作
 */
@Component("Base.EmptyAction")
public class Empty implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/EmptyAction.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取事件名称
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The trigger name is the template's only input.
        moduleMap.put("trigger", triggerName);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // Storing the result on the action lets a caller embed this code inside its own output
            // instead of getting a separate method.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                // 渲染动作逻辑
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
