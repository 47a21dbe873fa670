/*
 * Spring bean registered as Base.UnsetErrorStateAction whose visitor body matches the error-info
 * action line for line. Both actions therefore emit code through the same checkSuccessCodeGen
 * calls, so a change to the page-type rule has to be made in both classes.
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
 * 清除数据错误状态
 *
 */
@Component("Base.UnsetErrorStateAction")
public class UnsetErrorState implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // It calls the same checkSuccessCodeGen as the clear-error-info action, choosing Element for
        // "Base.WebPage" and mobile for anything else.
        boolean hasNamedRoot = ToolUtil.isNotEmpty(ctx.getRootLcdpComponent()) && ToolUtil.isNotEmpty(ctx.getRootLcdpComponent().getName());
        // If the context has no root component, or the root has an empty name, the method produces
        // nothing.
        if (hasNamedRoot) {
            String PageName = ctx.getRootLcdpComponent().getName();
            // Only the exact string Base.WebPage selects the Element generator; any other
            // non-empty name, whatever its case, goes to the mobile generator.
            if ("Base.WebPage".equals(PageName)) {
                ElementCheckUtil.checkSuccessCodeGen(action, ctx);
            } else {
                MobileCheckUtil.checkSuccessCodeGen(action, ctx);
            }
        }
    }
}
