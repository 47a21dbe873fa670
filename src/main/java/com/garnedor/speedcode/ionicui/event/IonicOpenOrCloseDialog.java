/*
 * Generates a handler that opens or closes a dialog. It takes the dialog id from the
 * openOrCloseDialog parameter, renders OpenOrCloseDialog.ftl with that id and the handler name,
 * and registers the code under the component's instance key joined with its trigger.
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

@Component("com.garnedor.ionicui.OpenOrClosePopupAction")
public class IonicOpenOrCloseDialog implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Every model value is a String, so the parameter is cast to String before it is put.
        Map<String, String> moduleMap = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/OpenOrCloseDialog.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        // With empty params only trigger is in the model and id is absent.
        if (ToolUtil.isNotEmpty(params)) {
            String id = (String) params.get("openOrCloseDialog");
            moduleMap.put("id", id);
        }

        // 注册参数
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // Registered only when rendering succeeds; otherwise nothing is added.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
