/*
 * Renders a check-edit-table event handler from a fixed template, passing it the trigger name, the
 * action's bodies and, when configured, a table id taken from the "checkEditTable" parameter. On a
 * successful render the output is added to the context as a method. Unlike the other actions here,
 * it has no getResult branch that keeps the output on the action.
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

@Component("com.garnedor.elementui.CheckEditTableAction")
public class CheckEditTable implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String,Object> encapsulationValueMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/CheckEditTable.ftl");
        // 获取事件对应的组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取捕获事件
        String trigger = action.getTrigger();
        // 事件名称: 组件名 + 首字母大写的事件名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The template receives the same name under which the rendered method is registered below.
        encapsulationValueMap.put("trigger",triggerName);
        // bodies内容为模型顶层bodies内的值
        encapsulationValueMap.put("bodies",action.getBodies());
        // paramValues里包含的是模型里的配置的值
        Map<String,Object> params = action.getParamValues();
        // Any non-null parameter is converted with String.valueOf. A null or empty value leaves
        // "id" out of the model.
        String tableId = params.get("checkEditTable") == null ? "" : String.valueOf(params.get("checkEditTable"));
        if (ToolUtil.isNotEmpty(tableId)) {
            encapsulationValueMap.put("id",tableId);
        }
        renderCore.registerParam(encapsulationValueMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds nothing to the context.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName,renderResult.getRenderString());
        }
    }

}
