/*
 * Generates the handler method that sends data from a child page back to its parent. It reads the
 * selectEventTrigger map from the action's params, which supplies the eventName. The optional
 * pageEventConfig is resolved by getRenderPageParamData into a map of parameter names to render
 * values. Trigger, event name and any params go to the ReturnDataToParent.ftl template. The
 * rendered text is stored as the trigger's method in the Ctx.
 */
package com.garnedor.speedcode.common.event;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("Base.ReturnDataToParentAction")
public class ReturnDataToParent implements ActionVisitor {

    @Autowired
    private FileMappingService fileMappingService;

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/ReturnDataToParent.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        // getParamValues() must be non-null here; only the nested selectEventTrigger map may be
        // absent.
        Map<String, Object> params = (Map<String, Object>) action.getParamValues().get("selectEventTrigger");
        // With no selectEventTrigger, eventName is put into the template map as null rather than
        // omitted.
        String eventData = params == null ? null : (String) params.get("eventName");
        moduleMap.put("eventName", eventData);
        if (ToolUtil.isNotEmpty(params)) {
            Map<String, Object> pageParamConfig = (Map<String, Object>) params.get("pageEventConfig");
            // The params key is added only when pageEventConfig has entries. Otherwise the
            // template gets no "params" at all.
            if (CollUtil.isNotEmpty(pageParamConfig)) {
                Map<String, Object> config = getRenderPageParamData(ctx, pageParamConfig);
                if (config.size() > 0) {
                    moduleMap.put("params", config);
                }
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

    /**
     * Resolves each configured page parameter to the code that reads its value. The output has one
     * entry per input key, in HashMap order. For example, {"userId": ref} becomes {"userId":
     * renderValueOf(ref)}, or {"userId": "''"} if the reference resolves to nothing.
     */
    private static Map<String, Object> getRenderPageParamData(Ctx ctx, Map<String, Object> pageParamConfig) throws LcdpException {
        Map<String, Object> paramConfig = new HashMap<>(16);
        for (String key : pageParamConfig.keySet()) {
            // Each config value must be non-null and its toString must be fastjson-parseable into
            // a ComponentReference, or this throws.
            ComponentReference componentReference = JSON.parseObject(pageParamConfig.get(key).toString(), ComponentReference.class);
            ComponentData data = DataConfigUtil.getDataConfigValue(ctx, componentReference);
            if (null != data) {
                paramConfig.put(key, data.getRenderValue());
            }
            else {
                // Unresolved references keep their key with the "''" placeholder, so the parent
                // still receives every configured parameter name.
                paramConfig.put(key, "''");
            }
        }
        return paramConfig;
    }
}
