/*
 * Turns an open/close-drawer action into a generated handler method. It fills a model with the
 * handler name and the drawer id and renders it through the OpenOrCloseDialog.ftl template path.
 * The output is registered on the context under the handler name only when rendering succeeds.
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
 * 打开/关闭抽屉
 *
 */
@Component("com.garnedor.elementui.OpenOrCloseDrawerAction")
public class OpenOrCloseDrawer implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, String> moduleMap = new HashMap<>();

        //渲染模板第一步是获取模板
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/OpenOrCloseDialog.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The handler name is the component's instance key plus the trigger after
        // firstLetterToUpper. It serves both as the model's trigger entry and as the method key.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // With no parameters no id is set, so the template sees only the trigger.
        if (ToolUtil.isNotEmpty(params)) {
            // The id is read from the openOrCloseDrawer entry; String.valueOf yields the text
            // "null" when that entry is absent.
            String id = String.valueOf(params.get("openOrCloseDrawer"));
            moduleMap.put("id", id);
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
