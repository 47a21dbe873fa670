/*
 * Generates a method that calls the custom functions configured under implementFunction, rendering
 * ImplementFunction.ftl and registering it on the Ctx. Each function entry keeps its functionName
 * and fileIdentify. Each of its parameters is turned into a ComponentReference and resolved by
 * ComponentBindUtil.getAssignmentParam. The result supplies setup code (referBody) and the
 * expressions passed as arguments (inputResult, referResult). The setup code of all functions goes
 * into one shared list, while the argument names are kept per function.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.analysismodel.reference.ComponentReference;
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 描述：共通组件 动作：执行函数事件处理类
 *
 */
@Component("Base.ImplementFunctionAction")
public class ImplementFunction implements ActionVisitor{

    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {

        Map<String, Object> moduleMap = new HashMap<>();

        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ImplementFunction.ftl");

        // 获取当前组件的信息
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 方法名称
        moduleMap.put("trigger", triggerName);

        // 获取前端配置参数
        Map<String, Object> params = action.getParamValues();
        // May be null or empty, in which case the template gets two empty lists.
        List<Map<String, Object>> customFunction = (List) params.get("implementFunction");
        // One map per configured function, kept in editor order.
        List<Map<String, Object>> customFuncConfig = new ArrayList<>();
        // Shared by all functions, not kept per function, so the template sees all setup code in
        // one list.
        List<Object> referBodyConfig = new ArrayList<>();
        if(ToolUtil.isNotEmpty(customFunction)) {
            // Each function entry copies functionName and fileIdentify as they are and adds its
            // own paramName list.
            for(int i = 0; i < customFunction.size(); i++) {
                Map<String, Object> customFuncConfigMap = new HashMap<>();
                customFuncConfigMap.put("functionName", customFunction.get(i).get("functionName"));
                customFuncConfigMap.put("fileIdentify", customFunction.get(i).get("fileIdentify"));
                List<Map<String, Object>> paramList = (List<Map<String, Object>>) customFunction.get(i).get("params");
                List<Object> paramName = new ArrayList<>();
                if(ToolUtil.isNotEmpty(paramList)) {
                    for(int j = 0; j < paramList.size(); j++) {
                        // Each parameter entry is read back through its toString text, so that
                        // text must be JSON that parses as a ComponentReference.
                        ComponentReference componentReference = JSON.parseObject(paramList.get(j).toString(), ComponentReference.class);
                        Map<String, Object> paramConfig = ComponentBindUtil.getAssignmentParam(myLcdpComponent, ctx, componentReference);
                        if(paramConfig.containsKey("referBody")) {
                            referBodyConfig.add(paramConfig.get("referBody"));
                        }
                        if(paramConfig.containsKey("inputResult")) {
                            // When one parameter returns both inputResult and referResult, both
                            // are added, inputResult first. For example, parameters giving
                            // inputResult a, then referResult b, give paramName [a, b].
                            paramName.add(paramConfig.get("inputResult"));
                        }
                        if(paramConfig.containsKey("referResult")) {
                            paramName.add(paramConfig.get("referResult"));
                        }
                    }
                }
                // A function without parameters still gets an empty paramName list.
                customFuncConfigMap.put("paramName", paramName);
                customFuncConfig.add(customFuncConfigMap);
            }
        }
        moduleMap.put("customFuncConfig", customFuncConfig);
        moduleMap.put("referBodyConfig", referBodyConfig);

        renderCore.registerParam(moduleMap);

        // 渲染代码
        RenderResult renderResult = renderCore.render();

        // 注册到方法里
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
