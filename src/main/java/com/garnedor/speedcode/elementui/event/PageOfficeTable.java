/*
 * Generates a PageOffice handler for a table control. It renders PageOfficeMethod.ftl with the
 * trigger, strategy and PageOffice type. When the selection points at a table component, the
 * chosen table key and column are added too. The result is registered as a method named after the
 * component and trigger when rendering succeeds.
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
 * PageOffice表格控件解析器
 */
@Component("com.garnedor.elementui.PageOfficeTableAction")
public class PageOfficeTable implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        //渲染模板第一步是获取模板
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/PageOfficeMethod.ftl");
        LcdpComponent lcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method key is the instance key plus the capitalised trigger, while the model's
        // trigger entry keeps the raw trigger.
        String triggerName = lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", trigger);
        map.put("strategy", ctx.getStrategy());
        Map<String, Object> params = action.getParamValues();
        String pageOfficeType = (String) params.get("pageOfficeType");
        map.put("pageOfficeType", pageOfficeType);
        if (ToolUtil.isNotEmpty(params.get("selectDomInfo"))) {
            Map<String, Object> selectDomInfoMap = (Map<String, Object>) params.get("selectDomInfo");
            // 选择的dom元素
            if (ToolUtil.isNotEmpty(selectDomInfoMap.get("instanceKey"))) {
                // Here instanceKey holds a nested map rather than a key: its selectDomKey names
                // the table and its selectColumn the chosen column.
                Map<String, Object> selectTableMap = (Map<String, Object>) selectDomInfoMap.get("instanceKey");
                String domKey = (String) selectTableMap.get("selectDomKey");
                // An unknown table key returns at once, so no handler method is added for this
                // action at all.
                if (ToolUtil.isEmpty(ctx.getComponentMap().get(domKey))) {
                    return;
                }
                // Both checks must pass for the selection to be added. A table with no selected
                // column, or a non-table component, still gets a method, just without selectDomKey
                // and selectColumn.
                String componentName = ctx.getComponentMap().get(domKey).getName();
                // 防止非法数据，确保当前选择的是表格控件
                if (componentName.endsWith("JXDElTable") && ToolUtil.isNotEmpty(selectTableMap.get("selectColumn"))) {
                    // 选择的元素的key
                    map.put("selectDomKey", domKey);
                    // 选择的元素
                    map.put("selectColumn", selectTableMap.get("selectColumn"));
                }
            }
        }
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
