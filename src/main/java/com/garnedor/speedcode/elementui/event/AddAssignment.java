/*
 * Generates the front-end handler method for an "add assignment" action and registers it on the
 * context under a name built from the acting component and its trigger. visitor reads the
 * "assignmentValue" parameter and resolves its "from" reference into source data, plus a source
 * component id and name when one is chosen. It resolves the "to" object into the target
 * component's value expression through that component's "value" ValueVisitor. These entries fill
 * the model for AddAssignment.ftl, and the rendered text is stored with ctx.addMethod only when
 * rendering reports success.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.analysismodel.reference.ComponentReference;
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * elementui 添加赋值事件
 */
@Component("Base.AddAssignmentAction")
public class AddAssignment implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {
        // 渲染模型
        Map<String, Object> moduleMap = new HashMap<String, Object>();
        // 渲染核心
        RenderCore renderCore = new RenderCore();
        // 注册模板
        renderCore.registerTemplatePath("/template/elementui/event/AddAssignment.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 事件名称
        String trigger = action.getTrigger();

        // The method name is the instance key followed by the trigger as returned by
        // ToolUtil.firstLetterToUpper; the same string is both the template's "trigger" variable
        // and the key later passed to ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 注册模板变量
        moduleMap.put("trigger", triggerName);
        Map<String, Object> allParams = action.getParamValues();
        JSONObject params = (JSONObject) allParams.get("assignmentValue");


        // 添加from值
        String fromComponentId = "";
        // Both values stay empty strings unless "from" carries an instance key, so the template
        // always receives the two keys.
        String fromComponentName = "";
        ComponentReference from = JSON.parseObject(params.get("from").toString(), ComponentReference.class);
        // 表明选择的是赋值的数据源是组件
        if (ToolUtil.isNotEmpty(from.getInstanceKey())) {
            // 获取来源组件的模板命
            fromComponentId = from.getInstanceKey();
            LcdpComponent fromComponent = (LcdpComponent) ctx.getComponentMap().get(String.valueOf(from.getInstanceKey()));
            if (ToolUtil.isNotEmpty(fromComponent.getName())) {
                // Only the component name from index 22 onward is kept as the source name given to
                // the template.
                fromComponentName = fromComponent.getName().substring(22);
            }
        }
        // getAssignmentParam is called even when no source component was chosen; only the keys it
        // actually returns are copied into the model.
        Map<String, Object> fromConfig = ComponentBindUtil.getAssignmentParam(myLcdpComponent, ctx, from);
        if (fromConfig.containsKey("referBody")) {
            moduleMap.put("fromDataBody", fromConfig.get("referBody"));
        }
        if (fromConfig.containsKey("inputResult")) {
            moduleMap.put("renderFromData", fromConfig.get("inputResult"));
        }
        // This check runs after the "inputResult" one, so when both keys exist the "referResult"
        // value overwrites "renderFromData".
        if (fromConfig.containsKey("referResult")) {
            moduleMap.put("renderFromData", fromConfig.get("referResult"));
        }
        moduleMap.put("fromComponentId", fromComponentId);
        moduleMap.put("fromComponentName", fromComponentName);
        // 目标组件
        JSONObject to = (JSONObject) params.get("to");
        if (ToolUtil.isNotEmpty(to.getString("instanceKey"))) {
            // 目标组件
            LcdpComponent toComponent = (LcdpComponent) ctx.getComponentMap().get(String.valueOf(to.getString("instanceKey")));
            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
            // accept runs the value visitor on the target with the whole assignment parameter
            // object, and the expression is read back through getValue(null) only afterwards;
            // without a "to.instanceKey" the template gets no "renderToData".
            toComponent.accept(toProvideVisitor, ctx, params);
            String toResult = toProvideVisitor.getValue(null);
            moduleMap.put("renderToData", toResult);
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
