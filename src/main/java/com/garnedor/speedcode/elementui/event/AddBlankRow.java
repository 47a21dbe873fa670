/*
 * Generates the Vue method for an "add blank row" action. It fills the AddBlankRow template with
 * the trigger method name, the target id and an isId flag. When rendering succeeds, it adds the
 * result to the context under that method name.
 */
package com.garnedor.speedcode.elementui.event;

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
 * @Description: vue新增空白行
 */
@Component("com.garnedor.elementui.AddBlankRowAction")
public class AddBlankRow implements ActionVisitor {

    /**
     * @param action
     * @param ctx
     * @Description: vue代码新增空白行
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 创建一个map
        Map<String, Object> moduleMap = new HashMap<>();
        // 渲染模型 根据模板和 参数生成代码
        RenderCore renderCore = new RenderCore();
        // 注册模板路径
        renderCore.registerTemplatePath("/template/elementui/event/AddBlankRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // 对trigger首字母大写
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // isId stays true only when parameters exist and the addBlankRow value is not null.
        boolean isId =true;
        if (null != params) {
            Object targetValue = params.get("addBlankRow");
            // String.valueOf turns a null value into the text "null", so id is put whenever
            // parameters exist. The template relies on isId to tell a real target from this case.
            String targetId = String.valueOf(targetValue);
            if(null == targetValue ){
                isId = false;
            }
            moduleMap.put("id", targetId);
        } else {
            isId = false;
        }
        moduleMap.put("isId", isId);
        // 注册参数
        renderCore.registerParam(moduleMap);
        // 获取渲染结果
        RenderResult renderResult = renderCore.render();
        // 渲染模版，获取模版渲染结果
        if (renderResult.isStatus()) {
            // When rendering fails, no method is added and no exception is raised here.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
