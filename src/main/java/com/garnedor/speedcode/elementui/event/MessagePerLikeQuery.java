/*
 * Builds a message like-query method from the tableLikeQuery template. The template gets the
 * instance keys of one checked input and two checked tables. Each key is "" when its parameter
 * object is absent. A successful render is either stored on the action when it requests the
 * result, or registered in the context under the component key plus the capitalised trigger.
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

@Component("com.garnedor.elementui.MessagePerLikeQueryAction")
public class MessagePerLikeQuery implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/Message/tableLikeQuery.ftl");

        // 获取当前组件的信息
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取当前事件的名称（如 click）
        String trigger = action.getTrigger();
        // 获取当前组件拼装得到的自定义方法的名称
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 获取当前事件中参数值
        Map<String, Object> params = action.getParamValues();
        // All three template keys are set only when params is non-empty; otherwise the template
        // renders with none of them.
        if (ToolUtil.isNotEmpty(params)) {
            String key = "instanceKey";
            JSONObject inputChecked = (JSONObject) params.get("inputChecked");
            // The input key defaults to "", and getString returns null when inputChecked lacks
            // instanceKey.
            String inputCheckIdToTem = "";
            if (ToolUtil.isNotEmpty(inputChecked)) {
                inputCheckIdToTem = inputChecked.getString("instanceKey");
            }
            map.put("inputCheckIdToTem", inputCheckIdToTem);
            JSONObject tableChecked = (JSONObject) params.get("tableChecked");
            // The first table key follows the same "" default as the input key.
            String selectTableIdToTem = "";
            if (ToolUtil.isNotEmpty(tableChecked)) {
                selectTableIdToTem = tableChecked.getString("instanceKey");
            }
            map.put("selectTableIdToTem", selectTableIdToTem);
            // The second table reads tableChecked2 the same way and is passed as
            // selectTableIdToTem2.
            JSONObject tableChecked2 = (JSONObject) params.get("tableChecked2");
            String selectTableIdToTem2 = "";
            if (ToolUtil.isNotEmpty(tableChecked2)) {
                selectTableIdToTem2 = tableChecked2.getString("instanceKey");
            }
            map.put("selectTableIdToTem2", selectTableIdToTem2);
        }
        renderCore.registerParam(map);
        //进行模板渲染
        RenderResult renderResult = renderCore.render();
        //判断模板渲染结果
        if (renderResult.isStatus()) {
            // On request the rendered text goes to the action instead of becoming a context
            // method, so exactly one of the two targets receives it.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
