/*
 * Generates a handler that reloads a component's options. It takes an instance key from the
 * reloadOption parameter, renders optionReload.ftl with that key, and registers the code under the
 * component's instance key joined with its trigger.
 */
package com.garnedor.speedcode.ionicui.event;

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

@Component("com.garnedor.ionicui.ReloadOptionAction")
public class IonicReloadOption implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/optionReload.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        String optionInstanceKey = (String) params.get("reloadOption");
        // The model carries only instanceKey; the handler name goes to addMethod rather than to
        // the template.
        map.put("instanceKey", optionInstanceKey);
        // 注册参数
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // Registered only when rendering succeeds; otherwise nothing is added.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
