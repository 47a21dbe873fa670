/*
 * Renders the MultiChoiceQuery template for the data fetching of a multi-select dropdown and
 * registers the result on the context. The model holds the composed method name, the instance key
 * of the table picked under "multiChoiceQuery" and the action's bodies. There is no branch that
 * returns the text on the action; output always goes through the three-argument ctx.addMethod.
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
 * 多选下拉框组件_数据获取
 **/
@Component("com.garnedor.elementui.MultiChoiceQueryAction")
public class MultiChoiceQuery implements ActionVisitor {
    public MultiChoiceQuery() {

    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/MultiChoiceQuery.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The template sees the composed name, while addMethod below also receives the raw
        // trigger.
        map.put("trigger", triggerName);
        // 初始化要渲染的元素
        Map<String, Object> params = action.getParamValues();
        // Remains "" when no table is picked, so tableInstanceKey is then an empty string.
        String dataTableId = "";
        JSONObject multiChoiceQueryObj = (JSONObject) params.get("multiChoiceQuery");
        if (ToolUtil.isNotEmpty(multiChoiceQueryObj)) {
            dataTableId = multiChoiceQueryObj.getString("instanceKey");
        }
        map.put("tableInstanceKey", dataTableId);

        // The action's bodies are handed to the template as they are.
        map.put("bodies",action.getBodies());

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());

        }
    }
}
