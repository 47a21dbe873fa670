/*
 * Generates the handler for an edit-template action. It renders the EditTemplate template with the
 * trigger and, when a menu is configured, with the menu data resolved from the page's data
 * configuration. The handler is registered on ctx only when rendering succeeds.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.garnedor.elementui.EditTemplateAction")
public class EditTemplate implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        //调入模板
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/EditTemplate.ftl");
        LcdpComponent lcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The template receives the bare trigger, not triggerName; triggerName is used only when
        // the method is registered.
        map.put("trigger", trigger);
        Map<String, Object> params = action.getParamValues();
        //获取菜单数据
        if (ToolUtil.isNotEmpty(params.get("menuID"))) {
            // menuID must be a JSON object describing a component reference. DataConfigUtil
            // resolves that reference against ctx, and its render value becomes menuModel.
            JSONObject menuJSON = (JSONObject) params.get("menuID");
            ComponentReference componentReference = menuJSON.toJavaObject(ComponentReference.class);
            ComponentData dataConfigValue = DataConfigUtil.getDataConfigValue(ctx, componentReference);
            String menuData = dataConfigValue.getRenderValue();
            map.put("menuModel", menuData);
        } else {
            // menuModel is put explicitly as null, so the template always finds the key.
            map.put("menuModel", null);
        }
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
