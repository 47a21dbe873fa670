/*
 * Generates the script for a "return page" event. It reads the action's parameters and the context
 * strategy into a template parameter map and renders the ReturnPage template. The rendered text
 * then goes to one of two places: it is handed back on the action, or it is registered in the
 * context as a method named after the component's instance key and trigger. When rendering reports
 * failure, nothing is stored.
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
 * 组件事件-【基础操作】 -【返回页面】
 *
 */
@Component("Base.ReturnPageAction")
public class ReturnPage implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //初始化参数
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/ReturnPage.ftl");

        /**
         * 获取渲染所需参数
         */
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method name is the component instance key followed by the trigger name passed
        // through ToolUtil.firstLetterToUpper.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The flag may be absent, so it is kept as a Boolean; a null value counts as false further
        // down.
        Boolean closeCurrPage = (Boolean) action.getParamValues().get("closeCurrPage");
        String title = (String)action.getParamValues().get("title");
        // Only the exact value "currPage" maps to "1". Any other value, including a missing one,
        // maps to "2". Calling equals on the literal means a null parameter does not throw.
        String openType = "currPage".equals((String)action.getParamValues().get("openType")) ? "1" : "2";
        // The template receives the flag as the string "1" or "0", not as a boolean.
        if (closeCurrPage != null && closeCurrPage){
            moduleMap.put("closeCurrPage", "1");
        }else {
            moduleMap.put("closeCurrPage", "0");
        }
        moduleMap.put("strategy", ctx.getStrategy());
        moduleMap.put("openType", openType);
        moduleMap.put("title", title);
        renderCore.registerParam(moduleMap);

        RenderResult renderResult = renderCore.render();

        if (renderResult.isStatus()) {
            // Actions that want their code back, such as form pre-validation events, keep it on
            // the action. In that case no context method is created.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
