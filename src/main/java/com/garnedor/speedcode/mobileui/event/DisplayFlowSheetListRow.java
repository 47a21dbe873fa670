/*
 * Generates the script method for a flow-sheet row action from the DisplayFlowSheetListRow.ftl
 * template, registering the rendered text in the context under a trigger-derived name. Unlike the
 * list variant, it passes no strategy and does not read the selected component's checkbox prop.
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

@Component("com.garnedor.mobileui.DisplayFlowSheetRowAction")
public class DisplayFlowSheetListRow implements ActionVisitor {


    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/DisplayFlowSheetListRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The name joins the component's instance key with the trigger after
        // ToolUtil.firstLetterToUpper, and keys both the template output and ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String rootKey = ctx.getRootLcdpComponent().getInstanceKey();
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
        // The root component is flagged on every call, whether or not the render below succeeds.
        rootComponent.addRenderParam("showFlowFile", true);
        rootComponent.addRenderParam("addFlowFileData", true);
        // The selected key is passed on as given and is not looked up in the component map here,
        // so an unknown key causes no error.
        if(ToolUtil.isNotEmpty(params.get("selectDomInfo"))){
            Map<String, Object> selectDomInfoMap = (Map<String, Object>) params.get("selectDomInfo");
            if(ToolUtil.isNotEmpty(selectDomInfoMap.get("instanceKey"))){
                moduleMap.put("selectDomKey", selectDomInfoMap.get("instanceKey"));
            }
            if(ToolUtil.isNotEmpty(selectDomInfoMap.get("primaryFieldName"))){
                moduleMap.put("selectColumn",selectDomInfoMap.get("primaryFieldName"));
            }
        }
        moduleMap.put("showFlowId",rootKey);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // When the render status is false, the method is silently skipped.
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
    }
