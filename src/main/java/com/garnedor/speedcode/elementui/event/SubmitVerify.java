/*
 * Renders a submit-verification method from SubmitVerify.ftl and adds it to ctx under the
 * triggering component's instance key joined with its trigger. The template receives the action's
 * bodies, the message content and ctx's strategy. Only when a form is selected does it also
 * receive that form's current and old data names. Nothing is added when rendering fails.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.garnedor.elementui.SubmitVerifyAction")
public class SubmitVerify implements ActionVisitor {

    private final FileMappingService fileMappingService;

    @Autowired
    public SubmitVerify(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/SubmitVerify.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The action's bodies are handed to the template as they are.
        moduleMap.put("bodies", action.getBodies());
        if (ToolUtil.isNotEmpty(params)) {
            // When present, "formSelect" has to be a String, or the cast fails.
            String formId = (String) params.get("formSelect");
            // With no form selected, none of the three form keys is set, so the template sees
            // submitVerify as absent rather than false.
            if (ToolUtil.isNotEmpty(formId)) {
                moduleMap.put("submitVerify", true);
                // The two names share the form id and differ only in suffix, CodeSuffix._FORM_DATA
                // versus _FORM_DATA_OLD.
                moduleMap.put("insForm", formId + CodeSuffix._FORM_DATA.getType());
                moduleMap.put("oldForm", formId + CodeSuffix._FORM_DATA_OLD.getType());
            }
        }
        // The value is passed through as-is; a missing entry puts null under "message".
        String message = (String) action.getParamValues().get("messageContent");
        moduleMap.put("message", message);
        moduleMap.put("strategy", ctx.getStrategy());
        renderCore.registerParam(moduleMap);

        RenderResult renderResult = renderCore.render();

        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }


}
