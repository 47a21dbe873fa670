/*
 * Generates a close-current-page event handler by rendering the CloseCurrPage.ftl template with
 * only the handler name and adding the result to the context's methods. The action's parameters
 * are not read, so every use of this action on a given trigger renders the same template input.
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
 * <p>
 * 关闭当前页面
 * </p>
 *
 */
@Component(value = "Base.CloseCurrPageAction")
public class CloseCurrPage implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {
        //用于封装模板信息的map
        Map<String, Object> moduleMap = new HashMap<String, Object>();
        //建立模板渲染对象
        RenderCore renderCore = new RenderCore();
        //模板路径注册
        renderCore.registerTemplatePath("/template/elementui/event/CloseCurrPage.ftl");
        //获取当前组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The handler name joins the component's instance key with the trigger converted by
        // ToolUtil.firstLetterToUpper, which keeps handlers for different components and triggers
        // apart.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        //模板渲染对象中注册参数
        renderCore.registerParam(moduleMap);
        //模板渲染
        RenderResult renderResult = renderCore.render();
        //判断模板渲染是否成功，成功则将模板放入ctx的methods中
        if (renderResult.isStatus()) {
            // The render status gates registration, so a template failure leaves the context
            // without this method.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
