/*
 * Generates code that puts selected components into their normal state when an event fires. The
 * componentSelect parameter holds comma-separated component ids. Each id that exists in the Ctx
 * component map has its "state" visitor run. The visitor's setNormal output is then added as a
 * method fragment under the trigger name. No template is involved.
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

import org.springframework.stereotype.Component;

@Component("Base.NormalAction")
public class Normal implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        Map<String, Object> params = action.getParamValues();
        // Missing params or a missing componentSelect simply produce nothing.
        if (null != params) {
            String targetId = (String) params.get("componentSelect");
            if (targetId != null) {
                List<String> idList = Arrays.asList(targetId.split(","));
                for (String id : idList) {
                    // Ids absent from the component map are skipped without error.
                    LcdpComponent toComponent = ctx.getComponentMap().get(id);
                    if (ToolUtil.isNotEmpty(toComponent)) {
                        // The provided "state" visitor must be a StateVisitor, or the cast throws.
                        StateVisitor stateVisitor = (StateVisitor) toComponent.getProvideVisitor("state");
                        // The visitor is primed with the target component before setNormal is
                        // read, since setNormal takes no component argument.
                        stateVisitor.visit(toComponent, ctx, null);
                        // addMethod is called once per resolved target, always with the same
                        // triggerName.
                        ctx.addMethod(triggerName, stateVisitor.setNormal());
                    }
                }
            }
        }
    }
}
