/*
 * Renders the form reset template for the form id given in the action's "formSelect" parameter.
 * The result is added to the context as a method named after the triggering component and its
 * trigger.
 */
package com.garnedor.speedcode.mobileui.event;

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
 * @ClassName VantFormReset
 * 移动端：数据重置 动作
 */
@Component(value = "com.garnedor.mobileui.FormResetAction")
public class VantFormReset implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/formReset.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey()+ ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String,Object> params = action.getParamValues();
        // Here "formSelect" holds a plain string id, not a JSON object, so it is cast directly.
        String formId = (String)params.get("formSelect");
        // This key is put without checking the id, so it is always present; for example, id
        // "form1" gives "form1FormData".
        moduleMap.put("FormData",formId+"FormData");
        if(ToolUtil.isNotEmpty(formId)) {
            // "formName" is only present when a form id is set, for example "form1Ref".
            moduleMap.put("formName",formId+"Ref");
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // The method is added only when the template renders successfully.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
