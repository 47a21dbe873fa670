/*
 * Generates the front-end method that adds a blank row to a tree table. It renders the shared
 * AddBlankRow.ftl template with the trigger name, the target id and an isId flag, and adds the
 * result to the Ctx.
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

/**
 * 树表格添加空白行
 */
@Component("com.garnedor.elementui.TreeAddBlankRowAction")
public class TreeAddBlankRow implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/AddBlankRow.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method name is the instance key followed by the trigger with its first letter
        // raised, for example btn1 and click give btn1Click.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        //处理入参数
        Map<String, Object> params = action.getParamValues();
        boolean isId = true;
        if (null != params) {
            // String.valueOf turns a missing value into the text "null", so id is "null" in that
            // case. isId is then false, which marks it as unusable.
            String targetId = String.valueOf(params.get("addBlankRow"));
            if (null == params.get("addBlankRow")) {
                isId = false;
            }
            moduleMap.put("id", targetId);
        } else {
            isId = false;
        }
        moduleMap.put("isId", isId);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // Nothing is added to the Ctx when rendering fails.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
