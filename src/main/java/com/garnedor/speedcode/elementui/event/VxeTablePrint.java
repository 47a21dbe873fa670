/*
 * Generates a print method for a table. The VxeTablePrint parameter holds the target table's
 * instance key as a plain string, which goes to the template along with the action's bodies and
 * the composed method name. A successful render is registered under the raw trigger and that name;
 * a failed one adds nothing.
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

@Component("com.garnedor.elementui.VxeTablePrintAction")
public class VxeTablePrint implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/VxeTablePrint.ftl");
        // 获取自身的组件实例
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取触发类型
        String trigger = action.getTrigger();
        // Instance key plus trigger with an upper-cased first letter, so table1 with click gives
        // table1Click.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        // 获取组件参数
        Map<String, Object> params = action.getParamValues();
        // The cast requires a string here; an absent parameter passes null as the instance key.
        String dataTableId = (String) params.get("VxeTablePrint");
        map.put("instanceKey", dataTableId);
        map.put("bodies", action.getBodies());

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
