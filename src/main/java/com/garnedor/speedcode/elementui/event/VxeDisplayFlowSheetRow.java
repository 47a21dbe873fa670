/*
 * Generates the handler that shows the flow sheet for a row of a vxe table. visitor flags the root
 * component "jxd_0" to render flow file support, copies the selected table's instance key and
 * primary field name from the "selectDomInfo" parameter into the model, and renders
 * DisplayFlowSheetRow.ftl. The rendered method is stored under the trigger name only when
 * rendering succeeds.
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
 * @description vxetable行流程组件
 */
@Component("com.garnedor.elementui.VxeDisplayFlowSheetRowAction")
public class VxeDisplayFlowSheetRow implements ActionVisitor {

    /**
     * @param action 动作配置中某块数据内容，对应SpeedCode设置中交互元素右侧配置的块(A交互元素可能拥有多块数据，比如弹窗可能具备打开和关闭块)
     * @param ctx    渲染上下文对象
     * @throws Exception 异常对象
     */
    @Override
    @SuppressWarnings("unchecked")
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/DisplayFlowSheetRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        //蓝图最外层的组件，rootKey是ctx中的key，比如jxd_0,这个是独一无二的
        String rootKey = "jxd_0";
        // The root component is used without a check, so a component keyed "jxd_0" must be in ctx.
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
        // 添加增删改查附件标识
        rootComponent.addRenderParam("showFlowFile", true);
        // Both flags are set on every call, whether or not a table was selected.
        rootComponent.addRenderParam("addFlowFileData", true);
        // params is read directly here, so the action must supply parameter values.
        if (ToolUtil.isNotEmpty(params.get("selectDomInfo"))) {
            Map<String, Object> selectDomInfoMap = (Map<String, Object>) params.get("selectDomInfo");
            if (ToolUtil.isNotEmpty(selectDomInfoMap.get("instanceKey"))) {
                // Each key is added only when its value is non-empty, so the template must cope
                // with either being absent.
                moduleMap.put("selectDomKey", selectDomInfoMap.get("instanceKey"));
            }
            if (ToolUtil.isNotEmpty(selectDomInfoMap.get("primaryFieldName"))) {
                moduleMap.put("selectColumn", selectDomInfoMap.get("primaryFieldName"));
            }
        }
        // The template receives the root key as showFlowId.
        moduleMap.put("showFlowId", rootKey);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // When rendering fails, no method is registered for this trigger.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
