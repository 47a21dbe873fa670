/*
 * Adds a bare "return;" statement as the trigger's method content, with no template rendering.
 */
package com.garnedor.speedcode.common.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

import org.springframework.stereotype.Component;

@Component("Base.ReturnAction")
public class Return implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The body is the literal text "return;". It is keyed by instance key plus the capitalised
        // trigger, like the other event visitors.
        ctx.addMethod(triggerName, "return;");
    }
}
