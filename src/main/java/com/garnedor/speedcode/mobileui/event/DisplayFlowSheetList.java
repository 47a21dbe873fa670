/*
 * Generates the script method for a flow-sheet list action by filling the DisplayFlowSheetList.ftl
 * template and storing the rendered text in the context under a trigger-derived name. The visitor
 * also sets two flags on the page's root component, and it passes the selected list's key, primary
 * column and checkbox setting to the template.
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

@Component("com.garnedor.mobileui.DisplayFlowSheetTableAction")
public class DisplayFlowSheetList implements ActionVisitor {


    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/DisplayFlowSheetList.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The component's instance key joined with the trigger after ToolUtil.firstLetterToUpper
        // forms one name, used both inside the template and as the ctx.addMethod key.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String rootKey = ctx.getRootLcdpComponent().getInstanceKey();
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
        // These flags are set on every call, before rendering, so they stay on the root component
        // even if the render later fails.
        rootComponent.addRenderParam("showFlowFile", true);
        rootComponent.addRenderParam("addFlowFileData", true);
        // Without selectDomInfo, the keys selectDomKey, checkBox and selectColumn are never put,
        // so the template must cope with their absence.
        if(ToolUtil.isNotEmpty(params.get("selectDomInfo"))){
            Map<String, Object> selectDomInfoMap = (Map<String, Object>) params.get("selectDomInfo");
            if(ToolUtil.isNotEmpty(selectDomInfoMap.get("instanceKey"))){
                moduleMap.put("selectDomKey", selectDomInfoMap.get("instanceKey"));
                // The key comes from the action parameters; if it is not in the component map,
                // listComponent is null and the next line throws.
                LcdpComponent listComponent = ctx.getComponentMap().get(selectDomInfoMap.get("instanceKey"));
                Object checkBox = listComponent.getProps().get("checkBox");
                // Matches a Boolean true or the string "true" through toString; any other value
                // leaves checkBox unset rather than false.
                if(ToolUtil.isNotEmpty(checkBox) && "true".equals(checkBox.toString())){
                    moduleMap.put("checkBox", true);
                }
            }
            if(ToolUtil.isNotEmpty(selectDomInfoMap.get("primaryFieldName"))){
                moduleMap.put("selectColumn",selectDomInfoMap.get("primaryFieldName"));
            }
        }
        moduleMap.put("showFlowId",rootKey);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds no method and reports nothing.
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
