/*
 * Renders the query handler for a form-query event from formQuery.ftl. The template inputs are the
 * action's nested bodies and, when given, the form instance key. Besides the rendered method, the
 * visitor records res as this action's return value in the shared Ctx. The method is registered
 * under both the raw trigger and the component-prefixed name.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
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
 * @description: 表单查询
 *
 */
@Component("com.garnedor.elementui.FormQueryAction")
public class FormQuery implements ActionVisitor {
    /**
     * 处理器visiter解析数据
     *
     * @param action 事件节点对象
     * @param ctx    组件全局对象
     * @throws Exception 异常
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        //渲染对象
        RenderCore renderCore = new RenderCore();
        //注册模板
        renderCore.registerTemplatePath("/template/elementui/event/formQuery.ftl");
        //事件所挂载的组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();

        String trigger = action.getTrigger();
        //防止事件重名，组件名+事件名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        //form组件的实例id
        String formInstanceKey = "";
        //表单查询参数
        JSONObject formQueryObj = (JSONObject) params.get("formQuery");
        // Without formQuery, formIns is never put, so the template sees it as missing rather than
        // empty.
        if (ToolUtil.isNotEmpty(formQueryObj)) {
            formInstanceKey = formQueryObj.getString("instanceKey");
            map.put("formIns",formInstanceKey);
        }
        map.put("bodies",action.getBodies());
        // The return value is keyed by action id and is registered before rendering, so it stays
        // in ctx even when rendering fails.
        ctx.addReturnValue(action.getId(), "res");
        //注册
        renderCore.registerParam(map);
        //获取渲染结果
        RenderResult renderResult = renderCore.render();
        // Unlike the other form visitors here, addMethod also receives the raw trigger alongside
        // the prefixed name. A failed render adds no method.
        if (renderResult.isStatus()) {
            //添加method到ctx中
            ctx.addMethod(trigger, triggerName,renderResult.getRenderString());
        }
    }
}
