/*
 * Generates the front-end handler for viewing a message without a template. The method body calls
 * viewMessageShow on the ref named after the message parameter. When twinkle is true, it also
 * binds a blinking CSS class to the triggering component and flags the root component to include
 * that style.
 */
package com.garnedor.speedcode.elementui.event;

import cn.hutool.core.util.BooleanUtil;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 查看消息
 *
 */
@Component("com.garnedor.elementui.ViewMessageAction")
public class ViewMessage implements ActionVisitor {
    /**
     * 查看消息
     *
     * @param action 事件集合
     * @param ctx    全局上下文
     * @throws Exception 异常
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        Map<String, Object> params = action.getParamValues();
        if (ToolUtil.isNotEmpty(params)) {
            // The message parameter is used as the name stem for the Unread flag and for the Ref.
            String id = String.valueOf(params.get("message"));
            Boolean twinkle = (Boolean) params.get("twinkle");
            // No method is registered unless the twinkle parameter is present. A false value still
            // registers the method but skips the blinking class.
            if (ToolUtil.isNotEmpty(twinkle)) {
                if (ToolUtil.isNotEmpty(twinkle)&&BooleanUtil.isTrue(twinkle)){
                    // For a message id of msg1, this binds {'twinkle': msg1Unread}, so the class
                    // follows a data field named after the message.
                    myLcdpComponent.addAttr(":class","{'twinkle': "+id+"Unread}");
                    // This flag is set on the root component rather than the current one, so the
                    // page-level render includes the twinkle style.
                    ctx.getRootLcdpComponent().addRenderParam("message_twinkle_css", true);
                }
                // The body is the CodePrefix._SELF prefix plus "$refs." + id +
                // "Ref.viewMessageShow()".
                ctx.addMethod(triggerName, CodePrefix._SELF.getType() + "$refs." + id + "Ref.viewMessageShow()");
            }
        }
    }
}
