/*
 * Turns the edit-message trigger into a one-line method body that calls editMessageShow() on the
 * ref named after the configured message id, without any template rendering.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Component;

/**
 * 编辑短信
 */
@Component("com.garnedor.elementui.EditMessageAction")
public class EditMessage implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 获取当前Action所关联的模板Value数据，来获取当前Action的指令方法渲染的执行参数
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger(); // drag-end
        // _5ti8rl21o1_2drag-end
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        Map<String, Object> params = action.getParamValues();
        if (ToolUtil.isNotEmpty(params)) {
            // Objects.toString maps a null message to "", so one emptiness check covers both
            // missing and empty values, and no method is added for either. For example, message
            // "msg1" yields the self prefix followed by "$refs.msg1Ref.editMessageShow()".
            String id = Objects.toString(params.get("message"), "");
            if (ToolUtil.isNotEmpty(id)) {
                ctx.addMethod(triggerName, CodePrefix._SELF.getType() + "$refs." + id + "Ref.editMessageShow()");
            }
        }
    }
}
