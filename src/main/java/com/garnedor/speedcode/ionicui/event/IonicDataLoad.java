/*
 * Generates a data-load handler. It reads the target form's instance key from the dataLoad
 * parameter, renders dataLoad.ftl with that key, and registers the code on the Ctx under the
 * component's instance key joined with its trigger. Unlike the form-save and reject handlers, it
 * passes the raw trigger to addMethod alongside the method name.
 */
package com.garnedor.speedcode.ionicui.event;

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

@Component("com.garnedor.ionicui.DataLoadAction")
public class IonicDataLoad implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/dataLoad.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        String formInstanceKey = "";
        JSONObject formQueryObj = (JSONObject) params.get("dataLoad");
        // Without a dataLoad object the key stays an empty string, so formInstanceKey is always
        // present in the model.
        if (ToolUtil.isNotEmpty(formQueryObj)) {
            formInstanceKey = formQueryObj.getString("instanceKey");
        }
        map.put("formInstanceKey", formInstanceKey);
        // 注册参数
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // Registered only when rendering succeeds; otherwise the Ctx is left unchanged.
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
