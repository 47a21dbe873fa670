/*
 * Generates the handler method that opens a workflow view from a flow list, using its own template
 * but the same steps as the form variant. When "selectWorkFlowInfo" is present, it imports and
 * registers the view component. It also adds the root-keyed dialog and process-key data fields and
 * sets the render flag on the root component. The rendered method is added to the context only if
 * rendering succeeds.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSONObject;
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
 * <p>
 * 查看流程单表样式
 * </p>
 *
 */
@Component("com.garnedor.mobileui.CheckFlowSheetTableAction")
public class CheckFlowSheetList implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // This template path is written without a leading slash, unlike the other event templates.
        renderCore.registerTemplatePath("template/mobileui/event/CheckFlowSheetList.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // The import is added unconditionally, before the workflow parameter is checked.
        ctx.addImports("import { showflow } from 'BpmShowWorkflow'");
        String rootKey = ctx.getRootLcdpComponent().getInstanceKey();
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
        // Both checks must pass. A missing or empty "selectWorkFlowInfo" leaves moduleMap with
        // only the trigger name for rendering.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get("selectWorkFlowInfo"))) {
            // These fields share names with those the form variant adds, so both actions on one
            // page target the same root-keyed dialog state.
            ctx.addData(rootKey + "ShowFlowDialog: false");
            ctx.addData(rootKey+"ProcessKey: ''");
            ctx.addComponent("showflow");
            // The render parameter name "showCheckFlowSheetForm" is the same one the form action
            // sets on the root component.
            rootComponent.addRenderParam("showCheckFlowSheetForm", true);
            moduleMap.put("rootKey", rootKey);
            moduleMap.put("showCheckFlowSheetForm", true);
            JSONObject workFlow = (JSONObject) params.get("selectWorkFlowInfo");
            // The workflow's "identity" entry becomes the process key the template uses.
            moduleMap.put("showProcessKey", workFlow.get("identity"));
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render is skipped silently, and no method is registered for the trigger.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
