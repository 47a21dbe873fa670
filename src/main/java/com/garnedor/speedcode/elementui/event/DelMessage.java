/*
 * Turns the delete-message template into a front-end method for the component that owns the
 * action. visitor takes the instanceKey of the "tableChecked3" parameter and renders it into the
 * template as selectTableIdToTem3. It then either returns the text on the action or registers it
 * in ctx under the instance key joined with the trigger.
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
 * 组件自定义事件的ActionVisitor
 * 删除消息自定义事件ActionVisitor
 */
@Component("com.garnedor.elementui.DelMessageAction")
public class DelMessage implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Template variables; left empty when the action has no parameters.
        Map<String, Object> map = new HashMap<>();

        // 渲染服务
        RenderCore renderCore = new RenderCore();

        // 注册模板路径
        renderCore.registerTemplatePath("/template/elementui/event/Message/DelMessage.ftl");

        // 获取自定义事件所挂载节点的 LcdpComponent 对象
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        // 获取是哪个触发器调用的该ActionVisitor
        String trigger = action.getTrigger();

        // 拼接自定义方法的方法名，通过 实例Key + 触发器名称 进行拼接
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 获取参数中的值
        Map<String, Object> params = action.getParamValues();

        if (ToolUtil.isNotEmpty(params)) {
            // 获取所选表格
            String key = "instanceKey";
            // Must be a JSONObject or null; any other type makes this cast throw
            // ClassCastException.
            JSONObject tableChecked3 = (JSONObject) params.get("tableChecked3");

            // Defaults to empty text, so {"instanceKey":"t1"} yields "t1" while a missing table
            // still yields "".
            String selectTableIdToTem3 = "";
            if (ToolUtil.isNotEmpty(tableChecked3)) {
                selectTableIdToTem3 = tableChecked3.getString(key);
            }
            map.put("selectTableIdToTem3", selectTableIdToTem3);

        }


        renderCore.registerParam(map);

        // 根据结果生成渲染结果
        RenderResult renderResult = renderCore.render();

        // On a failed render nothing is stored, either on the action or in ctx.
        if (renderResult.isStatus()) {
            // With getResult set, the text goes back to the caller on the action instead of into
            // ctx.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                // 渲染成功，可以将渲染结果add到 存储自定义方法模版的Map 中
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
