/*
 * Turns a close-current-page action into generated code. ClosePage.ftl receives the closeCurrPage
 * flag, the instance key, the trigger name and the context's strategy. Before rendering, the
 * context gains a data entry "<instanceKey>Url" read from the route's fromPath query, plus a
 * $route watch that updates it. If the action asks for its result, the rendered string is stored
 * on the action; otherwise it is registered as a method. The data entry and the watch are added
 * even when rendering fails.
 */
package com.garnedor.speedcode.common.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 关闭页面组件
 */
@Component("Base.CloseCurrPageAction")
public class CloseCurrPage implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/CloseCurrPage.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取事件名称
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // The flag is cast from the raw parameter and passed to the template as is, including when
        // it is absent.
        Boolean closeCurrPage = (Boolean) action.getParamValues().get("closeCurrPage");
        moduleMap.put("closeCurrPage", closeCurrPage);
        String instanceKey = action.getCurrentLcdpComponent().getInstanceKey();
        moduleMap.put("instanceKey", instanceKey);
        moduleMap.put("trigger", triggerName);
        // 获取应用策略
        moduleMap.put("strategy", ctx.getStrategy());
        // 记录来源页面路径
        ctx.addData(instanceKey + "Url: this.$route.query.fromPath");
        // 新增$route路由监听
        List<String> args = new ArrayList<>();
        args.add("to");
        args.add("from");
        // The watch copies fromPath into the "<instanceKey>Url" field only when it differs between
        // the old and new route, so instance key "page1" keeps this.page1Url current.
        ctx.addWatch("$route", args, "if (to.query.fromPath !== from.query.fromPath) {\n        this." + instanceKey + "Url = this.$route.query.fromPath\n      }");
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // When the action wants its result, the string goes back through setRenderResult for
            // the caller to embed, and no method is registered.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                // 渲染动作逻辑
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }

}
