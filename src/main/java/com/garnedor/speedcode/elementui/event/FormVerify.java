/*
 * Renders the validation handler for a form-verify event from FormVerify.ftl and registers it in
 * the shared Ctx under the component-prefixed trigger name. The template inputs are the nested
 * bodies, the message text, the Ctx strategy and, when a form is selected, a formVerify flag
 * together with that form's key.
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
 * @description: 表单验证
 *
 */
@Component("com.garnedor.elementui.FormVerifyAction")
public class FormVerify implements ActionVisitor {
    /**
     * 处理器visiter解析数据
     *
     * @param action 事件节点对象
     * @param ctx    组件全局对象
     * @throws Exception 异常
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //组件参数
        Map<String, Object> moduleMap = new HashMap<>();
        //渲染对象
        RenderCore renderCore = new RenderCore();
        //注册模板
        renderCore.registerTemplatePath("/template/elementui/event/FormVerify.ftl");
        //事件所挂载的组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //获取参数
        Map<String, Object> params = action.getParamValues();
        //获取触发事件
        String trigger = action.getTrigger();
        //防止事件重名，组件名+事件名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // Bodies are put before any parameter check, so the template gets them even when params is
        // empty.
        moduleMap.put("bodies", action.getBodies());

        // formVerify and formId are put only together, and only for a non-empty formSelect;
        // otherwise the template sees neither. The cast requires formSelect to be a String.
        if (ToolUtil.isNotEmpty(params)) {
            //form组件的实例id
            String formId = (String) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formId)){
                moduleMap.put("formVerify", true);
                moduleMap.put("formId", formId);
            }
        }
        //获取消息文本内容
        String message = (String) action.getParamValues().get("messageContent");
        //消息内容添加进模板参数中
        moduleMap.put("message", message);
        // The message above is put as given, including null when messageContent is absent.
        moduleMap.put("strategy", ctx.getStrategy());
        //注册
        renderCore.registerParam(moduleMap);
        //获取渲染结果
        RenderResult renderResult = renderCore.render();
        // A failed render leaves ctx unchanged.
        if (renderResult.isStatus()) {
            //添加method到ctx中
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
