/*
 * Generates the front-end method for an action that reads the selected rows of an editable table.
 * It fills a parameter map with the method name, the action's bodies and, when configured, the
 * target table id, then renders the CheckEditTable template and registers the result on ctx under
 * that method name.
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
 *
 * 可编辑表格获取选中数据接口
 */
@Component(value = "com.garnedor.elementui.CheckVxeTableAction")
public class CheckVxeTable implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> encapsulationValueMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/CheckEditTable.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method name joins the component's instance key with the trigger passed through
        // ToolUtil.firstLetterToUpper, so key table1 and trigger click give table1Click; the same
        // name feeds the template and ctx.addMethod.
        String triggerName =  myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        encapsulationValueMap.put("trigger", triggerName);
        encapsulationValueMap.put("bodies", action.getBodies());

        Map<String, Object> params = action.getParamValues();
        Object tableIdValue = params.get("checkVxeTable");
        // A missing checkVxeTable entry stays null instead of becoming the text "null", so the id
        // key is left out of the template parameters.
        String tableId = tableIdValue == null ? null : String.valueOf(tableIdValue);
        if(tableId != null && ToolUtil.isNotEmpty(tableId)){
            encapsulationValueMap.put("id", tableId);
        }

        renderCore.registerParam(encapsulationValueMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds nothing to ctx.
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
