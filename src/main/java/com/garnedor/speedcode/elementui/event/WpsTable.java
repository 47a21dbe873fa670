/*
 * Generates the front-end handler for a WPS table event. It gathers the generation strategy, the
 * trigger, the configured WPS type and, when a JXDElTable column was picked, the selected table
 * key and column into one parameter map. It then renders WpsMethod.ftl with that map and registers
 * the result as a method on the context. A file1 data entry is added before any check.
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
 * WPS表格事件
 * </p>
 *
 */
@Component("com.garnedor.elementui.WpsTableAction")
public class WpsTable implements ActionVisitor {

    /**
     * WPS表格事件实现ActionVisitor接口及方法
     *
     * @param action
     * @param ctx
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 给传入的模板参数赋值当前strategy值
        Map<String, Object> map = new HashMap<>();
        map.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/WpsMethod.ftl");
        // Added before the selection checks, so the file1 data property exists even when the
        // method below is never generated.
        ctx.addData("file1: { id: '',}");
        LcdpComponent lcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method name is the component instance key followed by the trigger with its first
        // letter upper-cased, e.g. key wpsTable1 and trigger click give wpsTable1Click.
        String triggerName = lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", trigger);
        // 获取用户配置的参数
        Map<String, Object> params = action.getParamValues();

        // 获取WPS配置项
        String pageOfficeType = (String) params.get("wpsType");
        map.put("pageOfficeType", pageOfficeType);
        // 获取选中的table信息
        if (ToolUtil.isNotEmpty(params.get("selectDomInfo"))) {
            Map<String, Object> selectDomInfoMap = (Map<String, Object>) params.get("selectDomInfo");

            if (ToolUtil.isNotEmpty(selectDomInfoMap.get("instanceKey"))) {

                // The instanceKey entry is read as a nested map holding selectDomKey and
                // selectColumn, not as a plain key string.
                Map<String, Object> selectTableMap = (Map<String, Object>) selectDomInfoMap.get("instanceKey");
                String domKey = (String) selectTableMap.get("selectDomKey");
                // If the selected key does not resolve to a component in the context, the visitor
                // returns without rendering, so no trigger method is added.
                if (ToolUtil.isEmpty(ctx.getComponentMap().get(domKey))) {
                  return;
                }
                String componentName = ctx.getComponentMap().get(domKey).getName();
                // Selection parameters reach the template only for components whose name ends with
                // JXDElTable and only when a column was chosen; otherwise the template renders
                // without them.
                if (componentName.endsWith("JXDElTable") && ToolUtil.isNotEmpty(selectTableMap.get("selectColumn"))) {
                    map.put("selectDomKey", domKey);
                    map.put("selectColumn", selectTableMap.get("selectColumn"));
                }
            }

        }
        // 注册action参数
        renderCore.registerParam(map);
        // 执行渲染操作
        RenderResult renderResult = renderCore.render();
        // 判断渲染结果是否成功,如果成功就添加触发方法
        if (renderResult.isStatus()) {
            // A failed render is dropped silently: no method is added and no error is raised.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }

    }
}
