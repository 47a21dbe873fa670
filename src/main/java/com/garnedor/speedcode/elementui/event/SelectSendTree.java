/*
 * Renders the selectSendTreeMethod template into a method for a component's trigger event. The
 * template receives the instance key of the tree component chosen in the action's "selectSendTree"
 * parameter as treeKey. The method name is the current component's instance key followed by the
 * capitalized trigger. If rendering succeeds, the action's getResult flag decides whether the code
 * is handed back on the action or registered on the context.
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
 * 部门树方法勾选部门
 *
*/
@Component("com.garnedor.elementui.SelectSendTreeAction")
public class SelectSendTree implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //部门树方法
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/OrganizationTree/selectSendTreeMethod.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Example: instance key "tree1" and trigger "click" give "tree1Click", the name under
        // which the method is registered.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        //动作参数 组装勾选树id 到模版
        Map<String, Object> params = action.getParamValues();
        // With no parameters, treeKey is never put, so the template sees it as absent rather than
        // empty.
        if (ToolUtil.isNotEmpty(params)) {
            // The parameter is read as a JSON object describing the chosen component; a missing
            // entry leaves treeKey as the empty string.
            JSONObject selectSendTreeId = (JSONObject) params.get("selectSendTree");
            String key = "instanceKey";
            String treeCheckIdToTem = "";
            if (ToolUtil.isNotEmpty(selectSendTreeId)) {
                treeCheckIdToTem = selectSendTreeId.getString(key);
            }

            //注册树方法
            map.put("treeKey",treeCheckIdToTem);
        }

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // A failed render registers nothing and returns without error.
        if (renderResult.isStatus()) {
            // When getResult is set, the rendered text is stored on the action for the caller to
            // use instead of becoming a method on the context.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                // 将模板方法注册到生成的组件中
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
