/*
 * Renders the form query template with the instance key of the form named in the action's
 * "formQuery" parameter. The result is added to the context as a method, keyed by the trigger and
 * a name built from the triggering component.
 */
package com.garnedor.speedcode.mobileui.event;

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
 * @ClassName VantFormQuery
 * 动作“表单查询”
 */
@Component(value = "com.garnedor.mobileui.FormQueryAction")
public class VantFormQuery implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String,Object> map = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/formQuery.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String,Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // Built from the component instance key plus the capitalised trigger, so key "search1" and
        // trigger "click" give "search1Click".
        String triggerName = myLcdpComponent.getInstanceKey()+ToolUtil.firstLetterToUpper(trigger);
        // If no formQuery object is configured, the template receives an empty string instead of
        // an instance key.
        String formInstanceKey = "";
        JSONObject formQueryObj = (JSONObject) params.get("formQuery");
        if(ToolUtil.isNotEmpty(formQueryObj)) {
            formInstanceKey = formQueryObj.getString("instanceKey");
        }
        map.put("formInstanceKey",formInstanceKey);
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // This addMethod overload receives the raw trigger, the derived name and the rendered
            // text. Nothing is added when rendering fails.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
