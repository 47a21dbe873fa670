/*
 * Generates the method for an action that clears an editable table. The table id comes from the
 * clearEditTable parameter and is used only when it names a component in ctx. That table's value
 * visitor then supplies the data name the template clears, and the unReferences flag is added when
 * the triggering component's value is not referenced. The rendered clearEditTable template is
 * registered on ctx when rendering succeeds; unlike the sibling actions, there is no getResult
 * branch.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 *
 * 清空可编辑表格
 */
@Component(value = "com.garnedor.elementui.ClearEditTableAction")
public class ClearEditTable implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> encapsulationValueMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/clearEditTable.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName =  myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        encapsulationValueMap.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        // The id, dataName and unReferences entries are set only when this id is non-empty and
        // maps to a component in ctx; otherwise the template gets just the trigger.
        String tableId = String.valueOf(params.get("clearEditTable"));
        if(ToolUtil.isNotEmpty(tableId) && ToolUtil.isNotEmpty(ctx.getComponentMap().get(tableId))){
            encapsulationValueMap.put("id", tableId);
            //获取可编辑表格组件
            LcdpComponent editTableIns = ctx.getComponentMap().get(tableId);
            //获取组件value属性对应的访问器
            ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
            // The visitor is visited directly with null parameters before its value render is read
            // and stored as dataName.
            valueVisitor.visit(editTableIns, ctx, null);
            String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
            encapsulationValueMap.put("dataName", dataName);

            // The status is checked for the value item of the triggering component, not of the
            // table.
            List<String> valueItem = new ArrayList<>();
            valueItem.add("value");
            // 当前组件的value未被引用时标记unReferences
            if(ComponentDataUtil.ComponentValueStatusEnum.NONE
                .equals(ComponentDataUtil.getComponentValueStatus(myLcdpComponent, ctx, valueItem))){
                encapsulationValueMap.put("unReferences", true);
            }
        }

        renderCore.registerParam(encapsulationValueMap);
        RenderResult renderResult = renderCore.render();
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
