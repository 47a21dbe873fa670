/*
 * Generates the method for an action that opens or closes a popup by rendering the
 * OpenOrClosePopup template with the generated method name and the popup id from the action's
 * parameters. On a successful render it adds the text to the context under the trigger.
 */
package com.garnedor.speedcode.mobileui.event;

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
 * <h1>打开或关闭弹窗事件</h1>
 *
 */
@Component("com.garnedor.mobileui.OpenOrClosePopupAction")
public class OpenOrClosePopup implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String,String> moduleMap = new HashMap<>();
        // 传入参数：打开或关闭的弹窗id
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/OpenOrClosePopup.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //获取画面按钮的方法名
        String trigger = action.getTrigger();
        // The name is built the same way as in the table query action, so key "popup1" with
        // trigger "click" gives "popup1Click".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger",triggerName);
        Map<String, Object> params = action.getParamValues();

        if(ToolUtil.isNotEmpty(params)){
            // The cast assumes a String value, and a missing key puts null under id.
            String id = (String) params.get("openOrClosePopup");
            moduleMap.put("id",id);
        }
        renderCore.registerParam(moduleMap);
        //执行渲染
        RenderResult renderResult = renderCore.render();
        // A failed render leaves the context unchanged.
        if(renderResult.isStatus()){
            //添加到渲染变量中
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
