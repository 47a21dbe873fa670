/*
 * Turns a hide action into a generated handler. The comma-separated "componentSelect" ids are
 * split into a list and added to the action's own parameter map. That map renders Hidden.ftl, and
 * the output is registered under the trigger name. Unlike the disable action, the ids are not
 * checked against the context's component map.
 */
package com.garnedor.speedcode.common.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 隐藏组件
 */
@Component("Base.HiddenAction")
public class Hidden implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //获取事件源
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        //获取事件名称
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // If params is null or "componentSelect" is absent, nothing is rendered.
        Map<String, Object> params = action.getParamValues();
        //判断是否为空
        if (null != params) {
            //获取选择的组件
            String targetId = (String) params.get("componentSelect");
            if (targetId != null) {
                List<String> idList = Arrays.asList(targetId.split(","));
                // idList is put into the same map that renders Hidden.ftl, so the template can
                // iterate it alongside the other parameters.
                params.put("idList", idList);
                // 渲染动作逻辑
                ctx.addMethod(triggerName, RenderUtil.renderTemplate("/template/common/event/Hidden.ftl", params));
            }
        }
    }
}
