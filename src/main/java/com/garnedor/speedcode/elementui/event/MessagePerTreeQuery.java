/*
 * Produces the script for a message content tree query from the tableTreeQuery template. Three
 * optional selections, "inputChecked", "tableChecked" and "tableChecked2", are read from the
 * action parameters. Their instance keys go into the model as inputCheckIdToTem,
 * selectTableIdToTem and selectTableIdToTem2. After rendering, a successful result goes either
 * onto the action or into the context as a method, while a failed render leaves both untouched.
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
 * @description: 内容消息树查询
 **/
@Component("com.garnedor.elementui.MessagePerTreeQueryAction")
public class MessagePerTreeQuery implements ActionVisitor {
    public MessagePerTreeQuery() {
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/Message/tableTreeQuery.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Built as the instance key plus the trigger after firstLetterToUpper, and needed only for
        // the ctx.addMethod branch.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 初始化要渲染的元素

        Map<String, Object> wrapper = action.getParamValues();

        if (ToolUtil.isNotEmpty(wrapper)) {
            String key = "instanceKey";
            // Each selection must be a fastjson JSONObject; any other value under these keys fails
            // the cast with ClassCastException.
            JSONObject inputCheckedIdObj = (JSONObject) wrapper.get("inputChecked");
            // 获取输入框id
            String inputCheckIdToTem = "";
            if (ToolUtil.isNotEmpty(inputCheckedIdObj)) {
                inputCheckIdToTem = inputCheckedIdObj.getString(key);
            }
            map.put("inputCheckIdToTem", inputCheckIdToTem);
            // 获取tableid
            JSONObject selectTableIdObj = (JSONObject) wrapper.get("tableChecked");
            String selectTableIdToTem = "";
            if (ToolUtil.isNotEmpty(selectTableIdObj)) {
                selectTableIdToTem = selectTableIdObj.getString(key);
            }
            map.put("selectTableIdToTem", selectTableIdToTem);
            // 获取tableid
            JSONObject selectTableIdObj2 = (JSONObject) wrapper.get("tableChecked2");
            String selectTableIdToTem2 = "";
            if (ToolUtil.isNotEmpty(selectTableIdObj2)) {
                selectTableIdToTem2 = selectTableIdObj2.getString(key);
            }
            map.put("selectTableIdToTem2", selectTableIdToTem2);
        }

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // getGetResult chooses the target: true stores the text on the action for the caller to
        // read, and false registers it on the context under triggerName.
        if (renderResult.isStatus()) {
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
