/*
 * Generates a form-reset handler. It reads the selected form id from formSelect as a plain string,
 * derives the names of the form's data and reference from that id, renders formReset.ftl, and
 * registers the result under the component's instance key joined with its trigger.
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

@Component("com.garnedor.ionicui.FormResetAction")
public class IonicFormReset implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/formReset.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String formId = (String) params.get("formSelect");
        // Put without a check: a formId of "form1" gives "form1FormData".
        moduleMap.put("FormData", formId + "FormData");
        // The reference name, "form1Ref" for the same id, is added only when the id is non-empty.
        if (ToolUtil.isNotEmpty(formId)) {
            moduleMap.put("formName", formId + "Ref");
        }
        // 注册参数
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // Registered only when rendering succeeds.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
