/*
 * Generates the handler for an area print event. It finds the component named by the selectDomInfo
 * parameter and passes only that component's instance key to the AreaPrintAction template. The
 * rendered code is added to Ctx as a method named from the triggering component's key and the
 * trigger.
 */
package com.garnedor.speedcode.elementui.event;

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

@Component("com.garnedor.elementui.AreaPrintAction")
public class AreaPrintAction implements ActionVisitor {



    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String,Object> moduleMap = new HashMap<>();

        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/AreaPrintAction.ftl");


        Map<String, Object> params = action.getParamValues();

        String selectDomInfo = (String) params.get("selectDomInfo");
        // selectDomInfo must be a String naming a component in the page's component map; its
        // instance key becomes areaInstanceKey.
        LcdpComponent lcdpComponent = ctx.getComponentMap().get((selectDomInfo));
        String areaInstanceKey = lcdpComponent.getInstanceKey();
        String trigger = action.getTrigger();
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // Determines only the generated method's name; the template itself receives just
        // areaInstanceKey.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);


        moduleMap.put("areaInstanceKey", areaInstanceKey);

        // 注册所有参数
        renderCore.registerParam(moduleMap);
        // 生成模板
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // If the render status is false, no method is added and no error is raised.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
