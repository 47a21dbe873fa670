/*
 * Generates a handler that echoes a checkbox's value. It looks up the checkbox named by the
 * ElCheckBoxEcho parameter, builds the data path the handler refers to, and renders the
 * ElCheckBoxEcho template with that path. The handler is registered on ctx only when rendering
 * succeeds.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.garnedor.elementui.ElCheckBoxEchoAction")
public class ElCheckBoxEcho implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 存放需要传递给freemarker的map
        Map<String, Object> map = new HashMap<>();
        // 渲染模块
        RenderCore renderCore = new RenderCore();
        // 注册模板路径
        renderCore.registerTemplatePath("/template/elementui/event/ElCheckBoxEcho.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();  // 当前组件
        String trigger = action.getTrigger();  // 事件名称
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // Stays empty when the ElCheckBoxEcho parameter is absent or empty, and the component
        // lookup below then uses the empty key.
        String dataElCheckBoxEchoId = "";
        JSONObject elCheckBoxEchoObj = (JSONObject) params.get("ElCheckBoxEcho");
        if (ToolUtil.isNotEmpty(elCheckBoxEchoObj)) {
            dataElCheckBoxEchoId = elCheckBoxEchoObj.getString("instanceKey");
        }
        LcdpComponent lcdpComponent = ctx.getComponentMap().get(dataElCheckBoxEchoId);
        // When no component matches the key, the action returns without rendering or registering
        // anything.
        if (lcdpComponent == null) {
            return;
        }
        // The checkbox's value prop is cast to Boolean and then passed to the data-path renderer
        // as text, such as "true".
        boolean checked = (Boolean) lcdpComponent.getProps().get("value");
        // formColumn is the _SELF prefix followed by the checkbox's data-item reference, rendered
        // with the _DATA suffix.
        String formColumn = CodePrefix._SELF.getType() + RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, checked + "");
        map.put("formColumn", formColumn);
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
