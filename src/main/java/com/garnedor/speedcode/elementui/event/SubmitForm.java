/*
 * Renders a form-submit method from submitForm.btl using the action's "api" parameter. The method
 * is added to ctx under a name made from the triggering component's instance key and trigger, and
 * only when rendering succeeds.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.garnedor.SubmitForm")
public class SubmitForm implements ActionVisitor {

    public SubmitForm() {
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/submitForm.btl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The instance key is followed by the trigger after ToolUtil.firstLetterToUpper; the
        // result becomes both the template's "trigger" and the ctx method name.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();

        // The "api" entry is required: if it is missing, or if it has no "method", the calls below
        // throw NullPointerException.
        JSONObject api = (JSONObject) params.get("api");
        moduleMap.put("requestPath", api.get("dataModuleName"));
        // The form data name is the api's type followed by the CodeSuffix._DATA suffix.
        moduleMap.put("formData", api.get("type") + CodeSuffix._DATA.getType());
        // Method and module name are joined with no separator, so method "post" and module "user"
        // give "postuser".
        moduleMap.put("submitMethod", api.get("method").toString() + api.get("dataModuleName"));
        renderCore.registerParam(moduleMap);

        RenderResult renderResult = renderCore.render();

        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }


}
