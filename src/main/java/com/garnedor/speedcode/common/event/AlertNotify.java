/*
 * Produces the code for a show-notification action: it renders the AlertNotify template with the
 * notification type and content, then either stores the code on the action or adds it to the
 * context as the trigger's method.
 */
package com.garnedor.speedcode.common.event;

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
 * 显示通知信息事件处理器
 *
 */
@Component("Base.AlertNotifyAction")
public class AlertNotify implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        //-----------渲染参数---------------begin------------------------------------
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/AlertNotify.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 处理参数
        Map<String, Object> params = action.getParamValues();
        // The notify type is passed through as it is, with no mapping of a text value as in the
        // message action; only missing content is replaced with an empty string.
        String alertMessageType = (String) params.get("alertNotifyType");
        String messageContent = (String) params.get("messageContent");
        if (ToolUtil.isEmpty(messageContent)) {
            messageContent = "";
        }
        moduleMap.put("alertNotifyType", alertMessageType);
        moduleMap.put("messageContent", messageContent);
        renderCore.registerParam(moduleMap);
        //-----------渲染参数---------------end------------------------------------
        // 进行渲染
        RenderResult renderResult = renderCore.render();
        // 处理事件名
        String trigger = action.getTrigger();
        // The trigger name is built after rendering because it is only needed as the context key;
        // it does not affect the rendered code.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        if (renderResult.isStatus()) {
            // A failed render leaves both the action and the context unchanged.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
