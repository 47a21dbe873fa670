/*
 * Generates the handler method for a component event that calls user-defined functions. The
 * visitor reads the action's implementFunction list and turns each entry into a map of
 * functionName, fileIdentify and resolved parameter values. It hands these, with the trigger name,
 * to the ImplementFunction.ftl template through RenderCore. The rendered text is stored in the Ctx
 * as a method under the trigger name, the same kind of key every visitor in this package builds
 * from instance key and trigger.
 */
package com.garnedor.speedcode.common.event;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("Base.ImplementFunctionAction")
public class ImplementFunction implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/ImplementFunction.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method key joins the current component's instance key with
        // ToolUtil.firstLetterToUpper applied to the trigger. The same string goes to the template
        // as "trigger" and to ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // Unchecked cast: the param value must be a List of Maps, or a ClassCastException surfaces
        // while iterating.
        List<Map<String, Object>> customFunction = (List<Map<String, Object>>) params.get("implementFunction");
        List<Map<String, Object>> customFuncConfig = new ArrayList<>();
        if (ToolUtil.isNotEmpty(customFunction)) {
            for (Map<String, Object> objectMap : customFunction) {
                Map<String, Object> customFuncConfigMap = new HashMap<>();
                customFuncConfigMap.put("functionName", objectMap.get("functionName"));
                customFuncConfigMap.put("fileIdentify", objectMap.get("fileIdentify"));
                // Each function's parameters are positional, so paramName is filled in the same
                // order as the configured params list.
                List<Map<String, Object>> paramList = (List<Map<String, Object>>) objectMap.get("params");
                List<Object> paramName = new ArrayList<>();
                if (ToolUtil.isNotEmpty(paramList)) {
                    for (Map<String, Object> stringObjectMap : paramList) {
                        // Relies on the element's toString producing text that fastjson can parse
                        // into a ComponentReference.
                        ComponentReference componentReference = JSON.parseObject(stringObjectMap.toString(), ComponentReference.class);
                        ComponentData paramData = DataConfigUtil.getDataConfigValue(ctx, componentReference);
                        // A reference that resolves to nothing becomes the literal "''". The
                        // parameter keeps its slot, so later arguments do not shift position.
                        if (null != paramData) {
                            paramName.add(paramData.getRenderValue());
                        } else {
                            paramName.add("''");
                        }
                    }
                }
                customFuncConfigMap.put("paramName", paramName);
                customFuncConfig.add(customFuncConfigMap);
            }
        }
        // Always set, even as an empty list when no functions are configured, so the template
        // always receives the key.
        moduleMap.put("customFuncConfig", customFuncConfig);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render is silent: no method is added and no exception is thrown.
        if(renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
