/*
 * Renders the personal-message selection handler from selectMessagePer.ftl, passing the instance
 * keys of the chosen input and table. The rendered code is stored on the action when it asks for
 * its result; otherwise it is registered as a method named after the component's instance key and
 * trigger.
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
 * <p>
 *  个人消息选择
 * </p>
 */
@Component("com.garnedor.elementui.SelectMessagePerAction")
public class SelectMessagePerAction implements ActionVisitor {
    /**
     * @param action 动作
     * @param ctx 上下文
     * @throws Exception 异常抛出
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String,Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/Message/selectMessagePer.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 获取各个参数值
        Map<String,Object> params = action.getParamValues();
        // Without parameters, the map is empty and the template renders with neither key. With
        // parameters, each missing selector still yields an empty-string value rather than no key.
        if (ToolUtil.isNotEmpty(params)) {
            String inputCheckIdToTem = "";
            JSONObject inputChecked = (JSONObject) params.get("inputChecked");
            if (ToolUtil.isNotEmpty(inputChecked)) {
                inputCheckIdToTem = inputChecked.getString("instanceKey");
            }
            map.put("inputCheckIdToTem",inputCheckIdToTem);

            String selectTableIdToTem = "";
            JSONObject tableChecked = (JSONObject) params.get("tableChecked");
            if (ToolUtil.isNotEmpty(tableChecked)) {
                selectTableIdToTem = tableChecked.getString("instanceKey");
            }
            map.put("selectTableIdToTem",selectTableIdToTem);
        }
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // getGetResult decides where the output goes: when it is set, the action keeps the
            // string and no method is added to the context. A failed render produces neither.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
