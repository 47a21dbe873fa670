/*
 * Generates the handler method for adding a blank row to a target table component. visitor takes
 * the target's instance key from the "addMergeBlankRow" parameter, looks the component up in the
 * context, and asks its "value" ValueVisitor for the data expression. The flag isId tells
 * AddEditBlankRow.ftl whether a usable target was found. The rendered method is added to the
 * context under the component-and-trigger name only when rendering succeeds.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * ElementUi 新增合并空行
 *
 */
@Component("com.garnedor.echart.AddMergeBlankRowAction")
public class AddMergeBlankRow implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {
        // 渲染模型
        Map<String, Object> moduleMap = new HashMap<>();
        // 渲染核心
        RenderCore renderCore = new RenderCore();
        // 注册模板
        renderCore.registerTemplatePath("/template/elementui/event/AddEditBlankRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 事件名称
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 注册模板变量
        moduleMap.put("trigger", triggerName);

        // 解析动作的参数
        Map<String, Object> params = action.getParamValues();
        // isId starts true and is cleared on each path where the target cannot be used: no
        // parameter map, no "addMergeBlankRow" entry, or no matching component in the context.
        boolean isId = true;
        // 添加空白行的事件
        String targetId;
        if (null != params) {
            targetId = (String) params.get("addMergeBlankRow");
            if (null == targetId) {
                isId = false;
            }
            // The id is stored even when it is null, so the template always has the "id" key
            // inside this branch.
            moduleMap.put("id", targetId);
            LcdpComponent editTableIns = ctx.getComponentMap().get(targetId);
            if (ToolUtil.isNotEmpty(editTableIns)) {
                ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
                // The visitor is driven through visit with no extra parameters, and the expression
                // is read with getValue(null) only after that call.
                valueVisitor.visit(editTableIns, ctx, null);
                String dataName = valueVisitor.getValue(null);
                moduleMap.put("dataName", dataName);
            } else {
                isId = false;
            }

        } else {
            isId = false;
        }
        // Example: params {"addMergeBlankRow": "table1"} with "table1" in the component map give
        // id "table1", its dataName and isId true; if "table1" is absent, dataName is left out and
        // isId is false.
        moduleMap.put("isId", isId);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }

    }
}
