/*
 * Generates the handler method for a list row-delete event and registers it in the context. The
 * method name is the triggering component's instance key followed by the capitalised trigger. The
 * "listDelete" parameter names a target component, and that component's "value" visitor supplies
 * the data source name. These values fill the ListDeleteAction template, and isId tells the
 * template whether a target component was found.
 */
package com.garnedor.speedcode.mobileui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 列表删除行事件
 *
 */
@Component("com.garnedor.mobileui.ListDeleteAction")
public class ListDelete implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/ListDeleteAction.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Example: instance key "list1" with trigger "click" gives the method name "list1Click".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        boolean isId = true;
        if (null != params) {
            String targetId = String.valueOf(params.get("listDelete"));
            if (null == targetId) {
                isId = false;
            }
            moduleMap.put("id", targetId);
            // The parameter value is used as the key into the context's component map, so it must
            // match a component instance key exactly.
            LcdpComponent editTableIns = ctx.getComponentMap().get(targetId);
            ValueVisitor valueVisitor = null;
            if (ToolUtil.isNotEmpty(editTableIns)) {
                // The visitor is first run over the target component, and then queried for its
                // "value" data item. That item's render value becomes dataName.
                valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
                valueVisitor.visit(editTableIns, ctx, null);
                // 获取数据源名称
                String dataName = valueVisitor.getDataItemValue(Collections.singletonList("value")).getRenderValue();
                moduleMap.put("dataName", dataName);
            } else {
                isId = false;
            }
        } else {
            isId = false;
        }
        // isId is false when the action has no params or the id matches no component, and in those
        // cases dataName is never put into the model.
        moduleMap.put("isId", isId);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // 渲染成功
        if (renderResult.isStatus()) {
            // When rendering fails the context is left unchanged, so no method exists for this
            // trigger.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
