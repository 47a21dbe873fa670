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
 * 组件事件-【基础操作】 -【待办列表更新】
 *
 */
@Component("Base.TodoListUpdateAction")
public class TodoListUpdate implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //初始化参数
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/TodoListUpdateAction.ftl");

        /**
         * 获取渲染所需参数
         */
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The template receives only this name, which is also the key used when the code is added
        // to the context.
        moduleMap.put("trigger", triggerName);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // Code is returned or registered, never both.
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
