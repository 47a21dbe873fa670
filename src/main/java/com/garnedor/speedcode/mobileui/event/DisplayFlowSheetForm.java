/*
 * Builds the method for a mobile "display flow sheet form" event. DisplayFlowSheetForm.ftl is
 * rendered with the context strategy and the trigger name. When params exist, the isDialog
 * parameter chooses dialog or inline display. Either choice sets a show flag and an add-data flag
 * on the root component plus one template flag. The result is registered as a method named by
 * instance key and capitalized trigger, but only if rendering succeeds.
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

@Component("com.garnedor.mobileui.DisplayFlowSheetFormAction")
public class DisplayFlowSheetForm implements ActionVisitor {


    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        // Passed regardless of params, so the template always has the strategy.
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/DisplayFlowSheetForm.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String rootKey = ctx.getRootLcdpComponent().getInstanceKey();
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
        if(ToolUtil.isNotEmpty(params)){
            // The flow display is keyed by the root component's instance key.
            moduleMap.put("showFlowId",rootKey);
            // Cast to primitive boolean. Only a present, true value picks dialog mode. An absent
            // or false isDialog gives inline mode.
            if(ToolUtil.isNotEmpty(params.get("isDialog")) && (boolean)params.get("isDialog")){
                rootComponent.addRenderParam("showFlowFileDialog", true);
                moduleMap.put("showFlowFileDialog", true);
                rootComponent.addRenderParam("addFlowFileDataDialog", true);
            }else{
                rootComponent.addRenderParam("showFlowFile", true);
                moduleMap.put("showFlowFile", true);
                rootComponent.addRenderParam("addFlowFileData", true);
            }
        }

        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // When rendering fails, the trigger gets no method.
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
