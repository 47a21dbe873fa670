/*
 * Generates a front-end method that loads tree data. The referenced tree's instance key, the
 * action's bodies and the trigger method name are rendered through a FreeMarker template. When
 * rendering succeeds, the output is added to the context under both the raw trigger and the
 * composed name.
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
 * 加载树结构数据
 * </p>
 *
 */
@Component("com.garnedor.elementui.TreeLoadAction")
public class TreeLoad implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //模板参数
        Map<String, Object> map = new HashMap<>();
        // 树结构获取数据
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/TreeLoad.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // 获取组件信息
        String treeId = "";
        // treeLoad has to be a JSONObject when present because of this cast; when it is missing or
        // empty the tree key stays an empty string.
        JSONObject treeLoadObj = (JSONObject)params.get("treeLoad");
        if (ToolUtil.isNotEmpty(treeLoadObj)) {
            treeId = treeLoadObj.getString("instanceKey");
        }

        // treeInstanceKey is set even when no tree is configured, so the template receives the
        // variable as an empty string rather than not at all.
        map.put("treeInstanceKey",treeId);
        map.put("bodies", action.getBodies());
        renderCore.registerParam(map);

        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger,triggerName, renderResult.getRenderString());
        }
    }
}
