/*
 * Generates a clear-value event handler for a component's trigger by filling the clearValue.ftl
 * template and storing the rendered code in the context's methods. The handler name is built from
 * the current component's instance key and its trigger. The target id comes from the action's
 * clearValue parameter, and gets a Form suffix when the target component is linked to a form. The
 * template renders after the map is filled, and nothing is added to the context if rendering
 * fails.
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
 * 清空值
 * </p>
 *
 */
@Component(value = "Base.ClearValueAction")
public class ClearValue implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {
        //用于封装模板信息的map
        Map<String, Object> encapsulationValueMap = new HashMap<String, Object>();
        //建立模板渲染对象
        RenderCore renderCore = new RenderCore();
        //模板路径注册
        renderCore.registerTemplatePath("/template/elementui/event/clearValue.ftl");
        //获取当前组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //获取当前组件的trigger
        String trigger = action.getTrigger();
        // The same name is used both as the template's trigger value and as the method key in ctx,
        // so the two stay matched.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        encapsulationValueMap.put("trigger", triggerName);
        //获取动作参数map
        Map<String, Object> params = action.getParamValues();
        // With empty or absent params the template gets no id entry at all.
        if (ToolUtil.isNotEmpty(params)) {
            String id = (String) params.get("clearValue");
            //关联表单的组件使用其表单的id
            if (ToolUtil.isNotEmpty(id)) {
                // Props are read only when id names a component in the component map.
                LcdpComponent toComponent = (LcdpComponent) ctx.getComponentMap().get(id);
                // A null or empty relateForm leaves the id unchanged; the cast below requires a
                // non-empty relateForm to be a Boolean.
                if (toComponent != null && ToolUtil.isNotEmpty(toComponent.getProps().get("relateForm"))) {
                    if ((Boolean) toComponent.getProps().get("relateForm")) {
                        // For example, target id table1 with relateForm true is rendered as
                        // table1Form.
                        id = id+"Form";
                    }
                }
            }
            // The id is stored even when it is null or empty, so the template receives whatever
            // the parameter held.
            encapsulationValueMap.put("id", id);
        }
        //模板渲染对象中注册参数
        renderCore.registerParam(encapsulationValueMap);
        //模板渲染
        RenderResult renderResult = renderCore.render();
        //判断模板渲染是否成功，成功则将模板放入ctx的methods中
        if (renderResult.isStatus()) {
            // A failed render adds nothing and throws nothing, so the trigger simply has no
            // handler.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
