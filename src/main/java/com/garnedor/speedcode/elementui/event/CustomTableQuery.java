/*
 * Generates a table query handler by passing the target table's instanceKey, taken from the
 * customTableQuery parameter, and the action bodies to the CustomTableQuery template. The rendered
 * method is registered in the context under the trigger name prefixed with the current component's
 * instance key.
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
 * @Description 自定义表格查询事件
 *
 */
@Component("com.garnedor.elementui.CustomTableQueryAction")
public class CustomTableQuery implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // 获取生成代码模板
        renderCore.registerTemplatePath("/template/elementui/event/CustomTableQuery.ftl");
        // 当前组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取行为
        String trigger = action.getTrigger();
        // button组件需要拼接的方法名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        Map<String, Object> params = action.getParamValues();
        String tableInstanceKey = "";
        //获取表格Id
        JSONObject tableQueryObj = (JSONObject) params.get("customTableQuery");
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            tableInstanceKey = tableQueryObj.getString("instanceKey");
        }
        map.put("tableInstanceKey", tableInstanceKey);
        // The action's bodies are passed through unchanged for the template to render inside the
        // query handler.
        map.put("bodies", action.getBodies());
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // The handler is added only when rendering succeeds; a failed render leaves the context
        // unchanged.
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
