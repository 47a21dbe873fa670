/*
 * Generates the handler that refreshes a table, rendering TableRefresh.ftl with the trigger name,
 * an isId flag and, when configured, the target id, then adds the rendered method to the context
 * on success.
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
 * @description: 表格刷新动作
 **/
@Component("com.garnedor.elementui.TableRefreshAction")
public class TableRefresh implements ActionVisitor {

    /**
     * 重写ActionVisitor接口
     * @param action 动作
     * @param ctx 上下文
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();

        renderCore.registerTemplatePath("/template/elementui/event/TableRefresh.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        // isId ends true only when params is non-null and holds a tableRefresh entry; in either
        // other case it is cleared and no id key is put.
        boolean isId = true;
        if (null != params) {
            Object instanceKey = params.get("tableRefresh");
            if (null == instanceKey) {
                isId = false;
            } else {
                // String.valueOf converts whatever the entry holds, so a configured value table1
                // becomes the id table1.
                moduleMap.put("id", String.valueOf(instanceKey));
            }
        } else {
            isId = false;
        }
        moduleMap.put("isId", isId);

        renderCore.registerParam(moduleMap);

        RenderResult renderResult = renderCore.render();


        // A failed render leaves the context unchanged.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
