/*
 * Generates the method for an online-edit table event from the JinGeMethod template. It passes the
 * trigger, the strategy and the jinGeType parameter. selectDomInfo's instanceKey entry is itself a
 * map holding selectDomKey and selectColumn. Both are passed only when the key names a component
 * whose name ends with JXDElTable and a column is given. A successful render registers the method
 * under both the trigger and triggerName.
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
 * (自定义操作)在线编辑表格执行当前方法
 */
@Component("com.garnedor.elementui.JinGeTableAction")
public class JinGeTable implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/JinGeMethod.ftl");

        // 获取当前组件的信息
        LcdpComponent lcdpComponent = action.getCurrentLcdpComponent();
        // 获取当前事件的名称（如 click）
        String trigger = action.getTrigger();
        // 获取当前组件拼装得到的自定义方法的名称
        String triggerName = lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", trigger);
        //设置开发策略
        map.put("strategy", ctx.getStrategy());
        // 获取当前事件中参数值
        Map<String, Object> params = action.getParamValues();
        String pageOfficeType = (String)params.get("jinGeType");
        map.put("pageOfficeType", pageOfficeType);
        // params is read without a null check, so the action must supply a parameter map.
        if (ToolUtil.isNotEmpty(params.get("selectDomInfo"))) {
            Map<String, Object> selectDomInfoMap = (Map<String, Object>)params.get("selectDomInfo");
            if (ToolUtil.isNotEmpty(selectDomInfoMap.get("instanceKey"))) {
                Map<String, Object> selectTableMap= (Map<String, Object>)selectDomInfoMap.get("instanceKey");
                String domKey = (String)selectTableMap.get("selectDomKey");
                // If the selected key does not resolve to a component, the method returns early
                // and registers nothing.
                if(ToolUtil.isEmpty(ctx.getComponentMap().get(domKey))) { return; }
                String componentName = ctx.getComponentMap().get(domKey).getName();
                // A component named for example "xJXDElTable" with a column set passes both
                // values; any other component still renders, but without them.
                if (componentName.endsWith("JXDElTable") && ToolUtil.isNotEmpty(selectTableMap.get("selectColumn"))) {
                    map.put("selectDomKey", domKey);
                    map.put("selectColumn", selectTableMap.get("selectColumn"));
                }
            }
        }

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if(renderResult.isStatus()){
            // Registration takes both the raw trigger and the composed method name.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
