/*
 * Spring bean registered as Base.UnsetErrorInfoAction that runs when the code generator visits
 * this action. It reads the root component's name from the context and passes the action and
 * context to checkSuccessCodeGen in either ElementCheckUtil or MobileCheckUtil.
 */
package com.garnedor.speedcode.common.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ElementCheckUtil;
import com.garnedor.speedcode.common.utils.MobileCheckUtil;

import org.springframework.stereotype.Component;

/**
 * 清除数据错误信息
 *
 */
@Component("Base.UnsetErrorInfoAction")
public class UnsetErrorInfo implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // The page type is decided below: "Base.WebPage" goes to the Element success generator, and
        // any other name goes to the mobile one.
        boolean hasNamedRoot = ToolUtil.isNotEmpty(ctx.getRootLcdpComponent()) && ToolUtil.isNotEmpty(ctx.getRootLcdpComponent().getName());
        // When the root component or its name is empty, no generator is called and the method
        // returns without output.
        if (hasNamedRoot) {
            String PageName = ctx.getRootLcdpComponent().getName();
            // The comparison is exact and case-sensitive, so a name such as base.webpage takes the
            // mobile branch.
            if ("Base.WebPage".equals(PageName)) {
                ElementCheckUtil.checkSuccessCodeGen(action, ctx);
            } else {
                MobileCheckUtil.checkSuccessCodeGen(action, ctx);
            }
        }
    }
}
