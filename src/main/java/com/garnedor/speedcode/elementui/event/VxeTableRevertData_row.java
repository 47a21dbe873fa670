/*
 * Generates a row-level revert method for a table, reading the table's instance key from the
 * vxeTableRevertDataRow object parameter. Only the composed method name and that key go to the
 * template; the strategy and action bodies are not passed, unlike the sibling revert action.
 */
package com.garnedor.speedcode.elementui.event;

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

@Component("com.garnedor.elementui.VxeTableRevertDataRowAction")
public class VxeTableRevertData_row implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/VxeTableRevertData_row.ftl");
        // 获取自身的组件实例
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取触发类型
        String trigger = action.getTrigger();

        // Instance key plus trigger with an upper-cased first letter, for example grid1 with click
        // gives grid1Click.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // The parameter must be present as an object, because instanceKey is read from it without
        // an emptiness check.
        JSONObject dataTableId = (JSONObject) params.get("vxeTableRevertDataRow");
        String vxeTableInstanceKey = dataTableId.getString("instanceKey");
        map.put("instanceKey", vxeTableInstanceKey);

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // Registered under the raw trigger and the composed name; a failed render leaves the
        // context without this method.
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName,  renderResult.getRenderString());
        }
    }
}
