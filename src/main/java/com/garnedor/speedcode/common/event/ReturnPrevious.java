/*
 * Generates the script for a "return to previous page" event. It fills a template map with the
 * generated method name, the context strategy and the component instance key, then renders the
 * ReturnPrevious template. A successful render is either returned on the action or added to the
 * context as a method under the same name; a failed render stores nothing.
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
 * 返回上一页方法
 *
 */
@Component("Base.ReturnPreviousAction")
public class ReturnPrevious implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //初始化参数
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/ReturnPrevious.ftl");

        /**
         * 获取渲染所需参数
         */
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String instanceKey = myLcdpComponent.getInstanceKey();
        // Built the same way as in the other event visitors, so the name passed to the template as
        // "trigger" matches the key used for ctx.addMethod below.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        /**
         * 将需要渲染的参数放置在渲染实体中
         */
        moduleMap.put("trigger", triggerName);
        // Strategy and instance key are passed unchanged for the template to use.
        moduleMap.put("strategy", ctx.getStrategy());
        moduleMap.put("instanceKey", instanceKey);

        renderCore.registerParam(moduleMap);

        RenderResult renderResult = renderCore.render();

        if (renderResult.isStatus()) {
            if (action.getGetResult()) {
                // 是否需要获取事件代码结果（如：表单校验前事件）
                action.setRenderResult(renderResult.getRenderString());
            } else {
                // 不需要获取渲染结果则将渲染结果添加至Ctx中的method字段
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
