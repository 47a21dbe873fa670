/*
 * Turns a disable action into generated code without a template. Each comma-separated id in
 * "componentSelect" is looked up in the context's component map. Each component found is visited
 * by its "state" visitor, and that visitor's setDisable() output is registered under the trigger
 * name. addMethod is called once per found target, each time with the same method name.
 */
package com.garnedor.speedcode.common.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.StateVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * 禁用组件
 */
@Component("Base.DisabledAction")
public class Disabled implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //获取事件源
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //获取事件名称
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // If params is null, or "componentSelect" is missing, nothing is registered.
        Map<String, Object> params = action.getParamValues();
        //判断是否为空
        if (null != params) {
            //获取选择的组件
            String targetId = (String) params.get("componentSelect");
            if (targetId != null) {
                // Ids are split on commas as they are; any id with no entry in the component map
                // is skipped.
                List<String> idList = Arrays.asList(targetId.split(","));
                // visit runs before setDisable for each target, so the disable code is produced
                // after the visitor has seen that component.
                for (String id : idList) {
                    // 获取到对应的组件
                    LcdpComponent toComponent = ctx.getComponentMap().get(id);
                    // 组件是否存在
                    if (Optional.ofNullable(toComponent).isPresent()) {
                        // 获取组件的状态处理方式
                        StateVisitor stateVisitor = (StateVisitor) toComponent.getProvideVisitor("state");
                        // 选择的对应组件添加disabled属性
                        stateVisitor.visit(toComponent, ctx, null);
                        // 渲染动作逻辑
                        ctx.addMethod(triggerName, stateVisitor.setDisable());
                    }
                }
            }
        }
    }
}
