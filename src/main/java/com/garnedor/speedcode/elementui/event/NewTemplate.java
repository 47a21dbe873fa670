/*
 * Demo action that renders NewTemplate.ftl with the trigger and the page parameter "jinGeType"
 * (exposed to the template as pageOfficeType), then registers the output on the context.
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

/**
 * demo 测试
 */
@Component("com.garnedor.elementui.NewTemplateAction")
public class NewTemplate implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // 获取模板路径
        renderCore.registerTemplatePath("/template/elementui/event/NewTemplate.ftl");
        LcdpComponent lcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Used only as the registered method name; the template receives the unmodified trigger
        // instead.
        String triggerName = lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 将方法名放入参数
        map.put("trigger", trigger);
        // The value under "jinGeType" is cast to String; a missing key leaves pageOfficeType null
        // in the model.
        Map<String, Object> params = action.getParamValues();
        // 接受前端在页面填写的参数
        String pageOfficeType = (String) params.get("jinGeType");
        // 将前端传入的值，和相关参数放入模板解析map中
        map.put("pageOfficeType", pageOfficeType);

        // 放入界面参数
        renderCore.registerParam(map);
        // 开始解析
        RenderResult renderResult = renderCore.render();
        // The output is registered only when rendering succeeds; otherwise the action adds
        // nothing.
        if (renderResult.isStatus()) {
            // 放入当前的组件实例key中
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());

        }
    }
}
