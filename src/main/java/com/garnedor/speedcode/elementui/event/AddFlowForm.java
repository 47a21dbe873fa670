/*
 * Generates the handler method for an action that opens a flow form. The "url" and "flowKey"
 * action parameters are passed unchanged, together with the method name, into AddFlowForm.ftl. The
 * rendered text is added to the context only when rendering succeeds.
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
 * ElementUi 跳转流程表单事件
 *
 */
@Component("Base.AddFlowFormAction")
public class AddFlowForm implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {
        // 渲染模型
        Map<String, String> moduleMap = new HashMap<String, String>();
        // 渲染核心
        RenderCore renderCore = new RenderCore();
        // 注册模板
        renderCore.registerTemplatePath("/template/elementui/event/AddFlowForm.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 事件名称
        String trigger = action.getTrigger();

        // Same naming rule as the other event visitors: the instance key plus the trigger passed
        // through ToolUtil.firstLetterToUpper, also used as the ctx.addMethod key.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 注册模板变量
        moduleMap.put("trigger", triggerName);
        // 解析动作的参数
        Map<String, Object> params = action.getParamValues();
        // 设置地址和参数
        if (ToolUtil.isNotEmpty(params)) {
            // When the parameter map is empty, neither key is put and the template sees only
            // "trigger"; a missing entry in a non-empty map is stored as null.
            String url = (String) params.get("url");
            String flowKey = (String) params.get("flowKey");
            moduleMap.put("url", url);
            moduleMap.put("flowKey", flowKey);
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
