/*
 * Generates the Vue method for an "add and edit blank row" action. It looks up the target edit
 * table by the key in the addEditBlankRow parameter and runs that table's value visitor to get the
 * data name. When the table has no bound value, it sets unReferences. It then renders the
 * AddEditBlankRow template and adds the result as a method named after the trigger.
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
 * @Description: vue新增编辑空白行
 */
@Component("com.garnedor.elementui.AddEditBlankRowAction")
public class AddEditBlankRow implements ActionVisitor {

    /**
     * @param action
     * @param ctx
     * @Description: vue代码新增编辑空白行
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 创建一个map
        Map<String, Object> moduleMap = new HashMap<>();
        // 渲染模型 根据模板和 参数生成代码
        RenderCore renderCore = new RenderCore();
        // 注册模板路径
        renderCore.registerTemplatePath("/template/elementui/event/AddEditBlankRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // 对trigger首字母大写
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        boolean isId = true;
        if (null != params) {
            // A missing value becomes the text "null". That key normally finds no component, so
            // the else branch below sets isId to false.
            String targetId = String.valueOf(params.get("addEditBlankRow"));
            if (null == targetId) {
                isId = false;
            }
            moduleMap.put("id", targetId);
            LcdpComponent editTableIns = ctx.getComponentMap().get(targetId);
            ValueVisitor valueVisitor = null;
            if(ToolUtil.isNotEmpty(editTableIns)){
                // The table must provide a ValueVisitor under "value". The visitor is run on the
                // table before its data item is read, and the rendered value becomes dataName.
                valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
                valueVisitor.visit(editTableIns, ctx, null);
                String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
                moduleMap.put("dataName",dataName);
                // 获取其绑定器值 无绑定值则为null
                List<String> valueItem = new ArrayList<>();
                valueItem.add("value");
                // unReferences is set only when the status is NONE. Otherwise the key stays absent
                // rather than false.
                if(ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(editTableIns, ctx, valueItem))){
                    moduleMap.put("unReferences",true);
                }
            } else {
                isId = false;
            }
        } else {
            isId = false;
        }
        // isId is true only when parameters exist and the target component was found in the
        // context.
        moduleMap.put("isId", isId);
        // 注册参数
        renderCore.registerParam(moduleMap);
        // 获取渲染结果
        RenderResult renderResult = renderCore.render();
        // 渲染模版，获取模版渲染结果
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
