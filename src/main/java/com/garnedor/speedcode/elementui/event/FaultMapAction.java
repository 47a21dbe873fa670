/*
 * Generates a front-end method for a component event by rendering the faultMapEcharts_Query
 * template and registering the result with the context. The method name is the current component's
 * instance key joined with the trigger after firstLetterToUpper. The target instance key is read
 * from the faultMapQuery parameter. Both values go to the template together with the action
 * bodies.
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
 * @Title FaultMapAction
 */
@Component("com.garnedor.elementui.FaultMapAction")
public class FaultMapAction implements ActionVisitor {


    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 创建一个本地方法所需要的全局变量
        Map<String, Object> map = new HashMap<>();

        // 创建渲染核心
        RenderCore renderCore = new RenderCore();

        // 指定模板渲染文件
        renderCore.registerTemplatePath("/template/elementui/event/faultMapEcharts_Query.ftl");


        // 构建组件实现需要传递的Key
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);


        // 传入本地方法方法名
        map.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();

        // The key stays an empty string when faultMapQuery is missing or empty, so the template
        // always receives a value rather than null.
        String dataTableId = "";
        JSONObject tableQueryObj = (JSONObject) params.get("faultMapQuery");
        if (ToolUtil.isNotEmpty(tableQueryObj)){
            dataTableId = tableQueryObj.getString("instanceKey");
        }

        // 传入目标组件的实例Key
        map.put("instanceKey", dataTableId);
        // 渲染组件
        map.put("bodies", action.getBodies());
        renderCore.registerParam(map);

        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {

            // A failed render adds nothing to the context; on success the code is registered under
            // the trigger with triggerName as its method name.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
