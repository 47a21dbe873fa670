/*
 * Generates an enable or disable handler for a target component named by the componentSelect
 * parameter. When that target has no disabled prop, a reactive disabled binding is added to it and
 * a matching data field is seeded as false in the context. The handler name, target id and an isId
 * flag are passed to the Disabled.ftl template, and a successful render is stored in the context's
 * methods.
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
 * 启用/禁用
 * </p>
 *
 */
@Component(value = "Base.DisabledAction")
public class Disabled implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {
        //用于封装模板信息的map
        Map<String, Object> moduleMap = new HashMap<String, Object>();
        //建立模板渲染对象
        RenderCore renderCore = new RenderCore();
        //模板路径注册
        renderCore.registerTemplatePath("/template/elementui/event/Disabled.ftl");
        //获取当前组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // isId stays true only when params exist and name a target.
        boolean isId = true;
        if (null != params) {
            String targetId = (String) params.get("componentSelect");
            if (null == targetId) {
                isId = false;
            } else {
                // The target id must be present in the component map; a missing entry leaves
                // toComponent null and the prop lookup fails.
                LcdpComponent toComponent = (LcdpComponent) ctx.getComponentMap().get(targetId);
                // For example, target btn1 without a disabled prop gets the attribute :disabled
                // bound to btn1Disabled, and the context data gains btn1Disabled: false.
                if (toComponent.getProps().get("disabled") == null) {
                    toComponent.addAttr(":disabled", targetId + "Disabled");
                    ctx.addData(targetId + "Disabled: false,");
                }
            }
            // The id is passed even when null, with isId false.
            moduleMap.put("id", targetId);
        } else {
            isId = false;
        }
        moduleMap.put("isId", isId);

        //模板渲染对象中注册参数
        renderCore.registerParam(moduleMap);
        //模板渲染
        RenderResult renderResult = renderCore.render();
        //判断模板渲染是否成功，成功则将模板放入ctx的methods中
        if (renderResult.isStatus()) {
            // Registration happens only after a successful render.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
