/*
 * Generates the code for an area print action. It flags the listed components as print targets and
 * looks up the area component to print. It then renders the AreaPrintAction template with that
 * area's instance key and stores the result as the trigger's method when rendering succeeds.
 */
package com.garnedor.speedcode.common.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 区域打印事件渲染类
 *
 */
@Component("Base.AreaPrintAction")
public class AreaPrint implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 组装moduleMap
        Map<String, Object> moduleMap = new HashMap<>();
        // 获取渲染引擎 加载模板
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/AreaPrintAction.ftl");
        Map<String, Object> params = action.getParamValues();
        // selectDomInfo holds the component id of the area to print, which is resolved through the
        // context's component map below.
        String selectDomInfo = (String) params.get("selectDomInfo");
        // 为clearValue中的组件标记打印事件
        String ids = (String) params.get("clearValue");
        // clearValue is a comma-separated list of component ids; for example, a,b gives two
        // lookups. Ids not found in the component map are skipped, and found ones get
        // isPrintAction set in their props, changing the components held by the context.
        if (ToolUtil.isNotEmpty(ids)) {
            List<String> idList = Arrays.asList(ids.split(","));
            for (String id : idList) {
                LcdpComponent lcdpComponent = ctx.getComponentMap().get(id);
                if (ToolUtil.isNotEmpty(lcdpComponent)) {
                    lcdpComponent.getProps().put("isPrintAction", true);
                }
            }
        }
        // 处理区域id
        LcdpComponent lcdpComponent = ctx.getComponentMap().get(selectDomInfo);
        String areaInstanceKey = lcdpComponent.getInstanceKey();
        // 事件名生成
        String trigger = action.getTrigger();
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("areaInstanceKey", areaInstanceKey);
        renderCore.registerParam(moduleMap);
        // 进行渲染
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // 将事件方法添加到上下文中，待最终渲染
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
