/*
 * Renders the reset handler for a form-reset event from formReset.ftl. The formSelect parameter, a
 * form instance key, is turned into the names of that form's data object and component reference.
 * The rendered code is added to the shared Ctx under the component-prefixed trigger name.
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
 * 表单重置 处理器
 *
 */
@Component("com.garnedor.elementui.FormResetAction")
public class FormReset implements ActionVisitor {
    /**
     * visiter解析数据
     *
     * @param action 事件节点对象
     * @param ctx 组件全局对象
     * @throws Exception 异常
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //组件渲染对象参数
        Map<String, Object> moduleMap = new HashMap<>();
        //渲染对象
        RenderCore renderCore = new RenderCore();
        //注册模板
        renderCore.registerTemplatePath("/template/elementui/event/formReset.ftl");
        //事件所挂载的组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //获取触发事件
        String trigger = action.getTrigger();
        //防止事件重名，组件名+事件名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        //添加消息模板参数
        moduleMap.put("trigger", triggerName);
        //获取参数
        Map<String, Object> params = action.getParamValues();
        //form组件的实例id
        String formId = String.valueOf(params.get("formSelect"));
        //模板字符
        moduleMap.put("FormData", formId + "FormData");
        // FormData is set unconditionally, but formName is set only for a non-empty key. For
        // example, formSelect form1 gives form1FormData and form1Ref.
        if (ToolUtil.isNotEmpty(formId)){
            //添加表单id模板参数
            String form = formId + "Ref";
            // The Ref suffix names the form's component reference that the template calls reset
            // on.
            moduleMap.put("formName", form);
        }
        //注册
        renderCore.registerParam(moduleMap);
        //获取渲染结果
        RenderResult renderResult = renderCore.render();
        // A failed render leaves ctx unchanged and raises nothing here.
        if (renderResult.isStatus()){
            //添加进ctx
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
