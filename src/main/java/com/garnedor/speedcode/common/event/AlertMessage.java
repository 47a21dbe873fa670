/*
 * Produces the code for a show-message action. It picks the mobile or desktop message template by
 * page type and normalizes the type, content and position parameters before rendering. The code is
 * then either handed back through the action or registered as the trigger's method.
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
 * 显示提示信息事件处理器
 *
 */
@Component("Base.AlertMessageAction")
public class AlertMessage implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        //-----------渲染参数---------------begin------------------------------------
        RenderCore renderCore = new RenderCore();
        //平台端和移动端的模版不同
        String pageType = ctx.getPageInfo().getType();
        // Only the exact type MobilePage selects the mobile template; any other value, including
        // null, uses the default one.
        if ("MobilePage".equals(pageType)) {
            renderCore.registerTemplatePath("/template/common/event/AlertMobileMessage.ftl");
        } else {
            renderCore.registerTemplatePath("/template/common/event/AlertMessage.ftl");
        }
        // 处理事件名
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        // 处理参数
        Map<String, Object> params = action.getParamValues();
        String alertMessageType = (String) params.get("alertMessageType");
        String messageContent = (String) params.get("messageContent");
        String messagePosition = (String) params.get("messagePosition");
        // Missing content and position become empty strings, so the template always receives a
        // value for them.
        if (ToolUtil.isEmpty(messageContent)) {
            messageContent = "";
        }
        // The plain text type is sent as an empty string; other types, or null, pass through
        // unchanged.
        if ("text".equals(alertMessageType)) {
            alertMessageType = "";
        }
        if (ToolUtil.isEmpty(messagePosition)) {
            messagePosition = "";
        }
        moduleMap.put("alertMessageType", alertMessageType);
        moduleMap.put("messageContent", messageContent);
        moduleMap.put("messagePosition", messagePosition);
        renderCore.registerParam(moduleMap);
        //-----------渲染参数---------------end------------------------------------
        // 进行渲染
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // When the action asks for its result, the code is stored on the action and no method
            // is added to the context; otherwise it becomes the trigger's method.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
