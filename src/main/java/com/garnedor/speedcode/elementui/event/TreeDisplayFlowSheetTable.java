/*
 * Generates a front-end method that shows the paged flow-sheet table for all records. It follows
 * the row variant but uses the table template and also passes the context's development strategy.
 * The fixed root component gets the flow-file render flags, and the selected element's key and
 * primary field are copied when present. The rendered method is added to the context under the
 * component-plus-trigger name only when rendering succeeds.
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
 * <p>
 * 展示流程单分页表格(所有数据)
 * </p>
 *
 */
@Component("com.garnedor.elementui.TreeDisplayFlowSheetTableAction")
public class TreeDisplayFlowSheetTable implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //模板参数
        Map<String, Object> moduleMap = new HashMap<>();
        // 表格获取数据
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/DisplayFlowSheetTable.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The name is the instance key plus the capitalised trigger, e.g. key btn1 and trigger
        // click give btn1Click. The same name is passed to the template as trigger and used to
        // register the method.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        moduleMap.put("strategy", ctx.getStrategy());
        
        Map<String, Object> params = action.getParamValues();
        // 这里不能从配置参数中获取，而是获取项目root组件项目，展示所有组件显示，只是显示流程文件组件根据相应设置有具体显示
        String rootKey = "jxd_0";
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
        // 添加渲染参数，表示属性中的相关参数后面需要使用
        rootComponent.addRenderParam("showFlowFile", true);
        rootComponent.addRenderParam("addFlowFileData", true);
        // 选中dom的信息
        if (ToolUtil.isNotEmpty(params.get("selectDomInfo"))) {
            Map<String, Object> selectDomInfoMap = (Map<String, Object>) params.get("selectDomInfo");
            if (ToolUtil.isNotEmpty(selectDomInfoMap.get("instanceKey"))) {
                moduleMap.put("selectDomKey", selectDomInfoMap.get("instanceKey"));
            }
            if (ToolUtil.isNotEmpty(selectDomInfoMap.get("primaryFieldName"))) {
                moduleMap.put("selectColumn", selectDomInfoMap.get("primaryFieldName"));
            }
        }
        // 展示的id
        moduleMap.put("showFlowId", rootKey);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds no method, but the flags already set on the root component stay
        // set.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
