/*
 * Builds the handler method for the show-approval-sheet trigger. It fills a parameter map, renders
 * it through the DisplayFlowSheetTable .ftl template and registers the result on the context under
 * the trigger's method name. As a side step it sets two render flags on the component stored under
 * the fixed key "jxd_0".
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
 * 显示审批表
 *
 */
@Component("com.garnedor.elementui.DisplayFlowSheetTableAction")
public class DisplayFlowSheetTable implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        //初始化render模板实例
        RenderCore renderCore = new RenderCore();
        //配置方法模板
        renderCore.registerTemplatePath("/template/elementui/event/DisplayFlowSheetTable.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method name joins the component's instance key with the trigger, first letter
        // upper-cased. For example, key "btn1" and trigger "click" give "btn1Click", and the
        // rendered method is registered under this same name.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String rootKey = "jxd_0";
        // The root key is fixed, so the component map must hold an entry for it. Both flags are
        // set before rendering, whether or not rendering succeeds.
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
        rootComponent.addRenderParam("showFlowFile", true);
        rootComponent.addRenderParam("addFlowFileData", true);
        // selectDomInfo is read as a map, and each of its two keys is copied only when non-empty.
        // The template may therefore receive neither, one or both of selectDomKey and
        // selectColumn.
        if (ToolUtil.isNotEmpty(params.get("selectDomInfo"))) {
            Map<String, Object> selectDomInfoMap = (Map<String, Object>) params.get("selectDomInfo");
            if (ToolUtil.isNotEmpty(selectDomInfoMap.get("instanceKey"))) {
                moduleMap.put("selectDomKey", selectDomInfoMap.get("instanceKey"));
            }
            if (ToolUtil.isNotEmpty(selectDomInfoMap.get("primaryFieldName"))) {
                moduleMap.put("selectColumn", selectDomInfoMap.get("primaryFieldName"));
            }
        }
        moduleMap.put("showFlowId", rootKey);
        //在渲染模板实例的渲染参数中注册一个Key为"trigger"的参数， Value为参数信息
        renderCore.registerParam(moduleMap);
        //将模板字符串渲染
        RenderResult renderResult = renderCore.render();
        // 在访问结束时，访问对象会返回一个是否访问成功的状态标记位，如果是true那么字符串的访问结果可以在方法渲染串中获取到
        if (renderResult.isStatus()) {
            // On a failed render no method is added, but the flags set on the root component stay
            // in place.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
