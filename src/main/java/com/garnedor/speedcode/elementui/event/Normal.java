/*
 * Generates the method for the general state action on a target component chosen in
 * componentSelect, rendering Normal.ftl and registering it on the Ctx under the instance key
 * joined with the capitalised trigger. Before rendering, it binds the target's disabled, readonly
 * and visible state to page data fields it declares. Each binding is skipped when the target
 * already has the matching prop.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 描述：共通组件 动作：普通组件事件处理类
 *
 */
@Component("Base.NormalAction")
public class Normal implements ActionVisitor{

    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {

        Map<String, Object> moduleMap = new HashMap<>();

        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/Normal.ftl");


        // 获取当前组件的信息
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 方法名称
        moduleMap.put("trigger",triggerName);

        Map<String, Object> params = action.getParamValues();
        // isId tells the template whether a target id is present; it is cleared when there are no
        // parameters or no componentSelect.
        boolean isId = true;
        if(null != params){
            String targetId = (String) params.get("componentSelect");
            if(null == targetId){
                isId = false;
            }else{
                LcdpComponent toComponent = ctx.getComponentMap().get(targetId);
                // 在配置项目中 添加 disabled、readonly、v-show
                // 在data属性中 添加 对应的状态变量
                if(toComponent.getProps().get("disabled") == null) {
                    // For target input1 this binds :disabled to input1Disabled and declares
                    // "input1Disabled: false,", so the component starts enabled.
                    toComponent.addAttr(":disabled", targetId + "Disabled");
                    ctx.addData(targetId + "Disabled: false,");
                }
                if(toComponent.getProps().get("readonly") == null) {
                    // Same pattern: input1Readonly starts false, so the component starts editable.
                    toComponent.addAttr(":readonly", targetId + "Readonly");
                    ctx.addData(targetId + "Readonly: false,");
                }
                if(toComponent.getProps().get("hidden") == null) {
                    // input1Hidden starts true, which through v-show means visible, the opposite
                    // sense of its name.
                    toComponent.addAttr("v-show", targetId + "Hidden");
                    ctx.addData(targetId + "Hidden: true,");
                }
            }
            // The id is put even when componentSelect is absent, in which case its value is null.
            moduleMap.put("id", targetId);
        }else{
            isId = false;
        }
        // Put on every path, so the template can always branch on isId.
        moduleMap.put("isId",isId);

        renderCore.registerParam(moduleMap);

        // 渲染代码
        RenderResult renderResult = renderCore.render();

        // 注册到方法里
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName,renderResult.getRenderString());
        }

    }

}
