/*
 * Generates the trigger method for a load-edit-table action. The method name is the current
 * component's instance key followed by the trigger passed through ToolUtil.firstLetterToUpper. The
 * InitEditTable template is rendered with that name and with the edit table's id taken from the
 * loadEditTable parameter. A successful render is registered on the Ctx; a failed render adds
 * nothing.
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

@Component("com.garnedor.elementui.LoadEditTableAction")
public class InitEditTable implements ActionVisitor {


    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 封装数据
        Map<String, Object> encapsulationValueMap = new HashMap<>();
        // 创建渲染工具
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/InitEditTable.ftl");
        // 获取当前模板
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取触发器
        String trigger = action.getTrigger();
        // 方法名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        encapsulationValueMap.put("trigger", triggerName);
        //渲染action中的参数
        Map<String, Object> params = action.getParamValues();
        // 表格id
        String tableId = String.valueOf(params.get("loadEditTable"));
        //编辑表格的id非空判断
        if(ToolUtil.isNotEmpty(tableId)){
            // tableIns is left out of the map when the id string is empty, so the template then
            // has no target table.
            encapsulationValueMap.put("tableIns", tableId);
        }
        // 渲染参数
        renderCore.registerParam(encapsulationValueMap);
        // 渲染
        RenderResult renderResult = renderCore.render();
        // 将渲染的结果线装配到组件中
        if (renderResult.isStatus()) {
            // The method is registered under both the raw trigger and the generated name, and only
            // when rendering succeeded.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
