/*
 * Turns an element-check action into a generated handler. The "elementCheck" parameter is
 * re-serialised and parsed into an ElementActionAnalysis. Its form id is passed as "formIns" and
 * its field as "field" to ElementCheck.ftl. The output is registered through the three-argument
 * addMethod, which receives both the raw trigger and the composed trigger name.
 */
package com.garnedor.speedcode.common.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.formcheck.ElementActionAnalysis;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 元素特定检测
 */
@Component("Base.ElementCheckAction")
public class ElementCheck implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Only formIns and field go into this map, so unlike the other actions the template gets
        // no trigger name.
        Map<String, Object> elementCheckMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/ElementCheck.ftl");
        //获取事件源
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //获取事件名称
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // Writing the value to JSON and parsing it again accepts the parameter whether it arrives
        // as a map or as a JSONObject.
        ElementActionAnalysis elementActionAnalysis = JSONObject.parseObject(JSON.toJSONString(action.getParamValues().get("elementCheck")), ElementActionAnalysis.class);
        // When the parse yields nothing, the template still renders, just without formIns and
        // field.
        if (ToolUtil.isNotEmpty(elementActionAnalysis)) {
            elementCheckMap.put("formIns", elementActionAnalysis.getFormId());
            elementCheckMap.put("field", elementActionAnalysis.getField());
        }
        renderCore.registerParam(elementCheckMap);
        RenderResult renderResult = renderCore.render();
        // The method is registered only when rendering succeeds.
        if (renderResult.isStatus()) {
            // 渲染动作逻辑
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
