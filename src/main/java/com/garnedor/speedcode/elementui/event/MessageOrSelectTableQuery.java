/*
 * Builds a message table query method from the tableQuery template. The template gets the instance
 * keys of the checked input and the checked table. A successful render is either stored back on
 * the action when it asks for the result, or registered in the context as a method named after the
 * component key plus the capitalised trigger.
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

@Component("com.garnedor.elementui.MessageOrSelectTableQueryAction")
public class MessageOrSelectTableQuery implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/Message/tableQuery.ftl");

        // 获取当前组件的信息
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取当前事件的名称（如 click）
        String trigger = action.getTrigger();
        // 获取当前组件拼装得到的自定义方法的名称
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 获取当前事件中参数值
        Map<String, Object> params = action.getParamValues();
        // With null or empty params both template keys are left out, not set to "".
        if (ToolUtil.isNotEmpty(params)) {
            String key = "instanceKey";
            JSONObject inputChecked = (JSONObject) params.get("inputChecked");
            // The key defaults to "" when inputChecked is absent, and fastjson's getString can
            // still give null when the object lacks instanceKey.
            String inputCheckIdToTem = "";
            if (ToolUtil.isNotEmpty(inputChecked)) {
                inputCheckIdToTem = inputChecked.getString("instanceKey");
            }
            map.put("inputCheckIdToTem", inputCheckIdToTem);
            JSONObject tableChecked = (JSONObject) params.get("tableChecked");
            // As with the input, the table key defaults to "" when tableChecked is absent.
            String selectTableIdToTem = "";
            if (ToolUtil.isNotEmpty(tableChecked)) {
                selectTableIdToTem = tableChecked.getString("instanceKey");
            }
            map.put("selectTableIdToTem", selectTableIdToTem);
        }
        renderCore.registerParam(map);
        //进行模板渲染
        RenderResult renderResult = renderCore.render();
        //判断模板渲染结果
        if (renderResult.isStatus()) {
            // When the action asks for the result, the rendered text is kept on the action for the
            // caller to use and no method is added to the context.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
