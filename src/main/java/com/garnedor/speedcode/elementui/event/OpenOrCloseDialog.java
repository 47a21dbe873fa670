/*
 * Turns an open/close-dialog action into a generated handler method. It fills a template model
 * with the handler name and the dialog id, then renders OpenOrCloseDialog.ftl. The output is
 * registered on the context under the handler name only when rendering succeeds.
 */
package com.garnedor.speedcode.elementui.event;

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
 * 打开/关闭弹窗
 *
 */
@Component("com.garnedor.elementui.OpenOrCloseDialogAction")
public class OpenOrCloseDialog implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, String> moduleMap = new HashMap<>();

        //渲染模板第一步是获取模板
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/OpenOrCloseDialog.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The handler name joins the component's instance key with the trigger after
        // firstLetterToUpper. The same name becomes the model's trigger entry and the method key
        // passed to addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // With no parameters the model carries no id, so the template is rendered with the trigger
        // alone.
        if (ToolUtil.isNotEmpty(params)) {
            // String.valueOf turns a missing openOrCloseDialog entry into the text "null" rather
            // than failing, and that text is what reaches the template.
            String id = String.valueOf(params.get("openOrCloseDialog"));
            moduleMap.put("id", id);
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // A failed render adds nothing to the context, so the page gets no handler for this
            // trigger.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
