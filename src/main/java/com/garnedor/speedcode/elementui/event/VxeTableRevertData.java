/*
 * Generates a method that reverts a table's data. The VxeTableRevertData parameter is read as a
 * string instance key and passed to the template with the strategy, the composed method name and
 * the action bodies. The rendered text is registered under the raw trigger and that name only when
 * rendering succeeds.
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

@Component("com.garnedor.elementui.VxeTableRevertDataAction")
public class VxeTableRevertData implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/VxeTableRevertData.ftl");
        // 获取自身的组件实例
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取触发类型
        String trigger = action.getTrigger();
        // Instance key plus trigger with an upper-cased first letter, for example table1 with
        // change gives table1Change.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        map.put("strategy", ctx.getStrategy());
        // 获取组件参数
        Map<String, Object> params = action.getParamValues();
        // Unlike the query action, this key is a plain string and not an object; an absent
        // parameter passes null.
        String dataTableId = (String) params.get("VxeTableRevertData");
        map.put("instanceKey", dataTableId);
        map.put("bodies", action.getBodies());

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
