/*
 * Builds the handler method for a mobile "add custom flow node" event. It renders
 * AddCustomNode.ftl into a method named after the triggering component and trigger. The
 * isRelateGateway parameter picks what gets wired into the page: either the CustomFlowNode
 * component (also importing the request helper) or CustomFlowNodeSingle. Each choice adds the
 * import, the component registration, a visibility data entry keyed by the root instance key, a
 * render flag on the root component, and the matching template flag.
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
 * <p>
 * 新增自定义流程节点
 * </p>
 *
 */
@Component("com.garnedor.mobileui.AddCustomNodeAction")
public class AddCustomNode implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        moduleMap.put("bodies", action.getBodies());
        renderCore.registerTemplatePath("/template/mobileui/event/AddCustomNode.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Example: instance key "button1" with trigger "click" gives "button1Click". This one name
        // is used as the template's trigger value and as the method name registered at the end.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String rootKey = ctx.getRootLcdpComponent().getInstanceKey();
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
        moduleMap.put("rootKey", rootKey);
        // The gateway branch runs only when params is non-empty and isRelateGateway is present and
        // true (cast as Boolean). An empty params map or an absent or false flag falls to the
        // single-node branch.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get("isRelateGateway")) && (Boolean) params.get("isRelateGateway")) {
            rootComponent.addRenderParam("customFlowNode", true);
            ctx.addImports("import CustomFlowNode from '@/components/CustomFlowNode/index'");
            ctx.addImports("import hussarRequest from '@/utils/hussar-default-request'");
            ctx.addComponent("CustomFlowNode");
            // Keyed by root instance key, e.g. root "page1" gives "page1CustomFlowNodeVisible:
            // false,".
            ctx.addData(rootKey + "CustomFlowNodeVisible: false,");
            moduleMap.put("isRelateGateway", true);
        } else {
            rootComponent.addRenderParam("customFlowNodeSingle", true);
            ctx.addImports("import CustomFlowNodeSingle from '@/components/CustomFlowNodeSingle/index'");
            ctx.addComponent("CustomFlowNodeSingle");
            ctx.addData(rootKey + "CustomFlowNodeSingleVisible: false,");
            moduleMap.put("isRelateGateway", false);
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // When rendering fails, no method is registered for the trigger.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
