/*
 * Turns a clear-value action into a generated handler method. Ids in the comma-separated
 * "clearValue" parameter are looked up in the context's component map. For each component found,
 * the component accepts its "value" provide visitor, and that visitor's getClearValue results are
 * collected into a map from render value to data type. Render values of components flagged
 * relateForm get a "Form" suffix. ClearValue.ftl renders that map with the trigger name, and the
 * output is registered as a method only when rendering reports success.
 */
package com.garnedor.speedcode.common.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 清空组件值
 */
@Component("Base.ClearValueAction")
public class ClearValue implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // This map is the whole parameter set that ClearValue.ftl sees.
        Map<String, Object> encapsulationValueMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // The template path is registered before parameters are registered and before render is
        // called.
        renderCore.registerTemplatePath("/template/common/event/ClearValue.ftl");
        // 事件源
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // 事件名称
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        encapsulationValueMap.put("trigger", triggerName);
        // 获取动作参数
        Map<String, Object> params = action.getParamValues();
        // Keys are render values, so two results with the same render value keep only the last
        // data type.
        Map<String,String> toResultMap = new HashMap<>();
        if(ToolUtil.isNotEmpty(params)){
            String ids = (String) params.get("clearValue");
            if(ToolUtil.isNotEmpty(ids)){
                // Ids are split on commas as they are; any id with no entry in the component map
                // is skipped.
                List<String> idList = Arrays.asList(ids.split(","));
                for (String id : idList){
                    LcdpComponent toComponent = ctx.getComponentMap().get(id);
                    if(ToolUtil.isNotEmpty(toComponent)){
                        // 获取组件处理方式
                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                        // 设置值
                        toComponent.accept(toProvideVisitor,ctx, params);
                        // getClearValue is called only after the component has accepted the
                        // visitor with the context and parameters.
                        List<ComponentData> toResults = toProvideVisitor.getClearValue(null);
                        for (ComponentData toResult : toResults){
                            // 关联表单时追加Form后缀
                            String value = toResult.getRenderValue();
                            // The suffix is added only when relateForm is present and is Boolean
                            // true; for example, "name" becomes "nameForm".
                            if(ToolUtil.isNotEmpty(toComponent.getProps().get("relateForm")) && (Boolean) toComponent.getProps().get("relateForm")){
                                value = value +"Form";
                            }
                            toResultMap.put(value,toResult.getDataType().getValue());
                        }
                    }
                }
            }
            // This is put only when params is non-empty, so with no parameters the template
            // renders without toResults.
            encapsulationValueMap.put("toResults", toResultMap);
        }
        renderCore.registerParam(encapsulationValueMap);
        // If the render status is false, no method is registered for this trigger.
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // 渲染动作逻辑
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
