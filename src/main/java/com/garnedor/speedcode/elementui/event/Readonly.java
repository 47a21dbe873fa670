/*
 * Generates a front-end method that makes a component read-only when a trigger fires. It names the
 * method from the current component and its trigger. When a target is selected, it can bind a
 * readonly data flag onto that target component. It then renders Readonly.ftl with these values
 * and registers the result in the context. The target binding changes the shared Ctx and the
 * target component before rendering.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 设置组件只读
 *
 */
@Component("Base.ReadonlyAction")
public class Readonly implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {

        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/Readonly.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method name is the instance key followed by the trigger run through
        // ToolUtil.firstLetterToUpper, and the same name keys the method registered at the end.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        boolean isId = true;
        if(null != params){
            String targetId=(String) params.get("componentSelect");
            if(null==targetId){
                isId=false;
            }else{
                LcdpComponent toComponent = (LcdpComponent) ctx.getComponentMap().get(targetId);
                // The binding is added only when the target has no readonly prop; for target
                // "input1" this adds :readonly="input1Readonly" and the data line "input1Readonly:
                // false,".
                if(toComponent.getProps().get("readonly")==null){
                    toComponent.addAttr(":readonly",targetId+"Readonly");
                    ctx.addData(targetId+"Readonly: false,");
                }
            }
            moduleMap.put("id", targetId);
        } else {
            isId = false;
        }
        moduleMap.put("isId", isId);

        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();

        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
