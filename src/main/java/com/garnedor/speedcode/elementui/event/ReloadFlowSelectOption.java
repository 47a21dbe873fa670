/*
 * Generates a handler method that reloads the options of a flow-select component. It reads the
 * target component's instance key from the reloadOption parameter, passes it with the action
 * bodies to FlowSelectOptionReload.ftl, and registers the rendered text on the context. The class
 * keeps no fields, so each call depends only on its arguments.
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
 * 重新加载流程选择组件的选项
 */
@Component("com.garnedor.elementui.ReloadFlowSelectOptionAction")
public class ReloadFlowSelectOption implements ActionVisitor {


    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Only instanceKey and bodies are given to the template; no trigger name is passed to it.
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/FlowSelectOptionReload.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // Combines the triggering component's key with the upper-cased trigger, so "flowSel1" with
        // "change" gives "flowSel1Change".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // params must be non-null here. An absent reloadOption reaches the template as an empty
        // string, so no reload call is rendered.
        String optionInstanceKey = params.get("reloadOption") == null ? "" : String.valueOf(params.get("reloadOption"));
        // This key names the component whose options are reloaded, not the component that fires
        // the event.
        map.put("instanceKey", optionInstanceKey);
        map.put("bodies", action.getBodies());
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // The method is registered only when rendering succeeds; otherwise ctx is left unchanged.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }

    }
}
