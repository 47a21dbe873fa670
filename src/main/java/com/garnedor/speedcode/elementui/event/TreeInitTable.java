/*
 * Generates a front-end method that initialises a table's data. It puts the trigger method name
 * and, when configured, the target table id into a FreeMarker template, and registers the result
 * in the context under both the raw trigger and the composed method name.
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
 * 初始化表格数据
 * </p>
 *
 */
@Component("com.garnedor.elementui.TreeLoadTableAction")
public class TreeInitTable implements ActionVisitor{

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //模板参数
        Map<String, Object> encapsulationValueMap = new HashMap<>();
        // 表格获取数据
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/initTable.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        encapsulationValueMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // 获取组件信息，未配置时为空串
        Object loadTable = params.get("loadTable");
        // A null loadTable becomes an empty id and any other value is converted with
        // String.valueOf, e.g. 42 gives "42"; an empty id leaves tableIns out of the template.
        String tableId = loadTable == null ? "" : String.valueOf(loadTable);
        if (ToolUtil.isNotEmpty(tableId)){
            encapsulationValueMap.put("tableIns",tableId);
        }
        renderCore.registerParam(encapsulationValueMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // This three-argument addMethod passes the raw trigger as well as the composed name,
            // as TreeLoad does.
            ctx.addMethod(trigger,triggerName, renderResult.getRenderString());
        }
    }
}
