/*
 * Generates error-state code using the same dispatch as the error-info action. A "Base.WebPage"
 * root delegates to ElementCheckUtil.checkErrorCodeGen, any other named root to
 * MobileCheckUtil.checkErrorCodeGen. A missing root or empty root name produces nothing.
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
 * 设置数据错误状态
 *
 */
@Component("Base.SetErrorStateAction")
public class SetErrorState implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Both the root component and its name must be non-empty before the name is compared
        // below.
        if (ToolUtil.isNotEmpty(ctx.getRootLcdpComponent()) && ToolUtil.isNotEmpty(ctx.getRootLcdpComponent().getName())) {
            String PageName = ctx.getRootLcdpComponent().getName();
            if ("Base.WebPage".equals(PageName)) {
                ElementCheckUtil.checkErrorCodeGen(action, ctx);

            } else {
                MobileCheckUtil.checkErrorCodeGen(action, ctx);
            }
        }
    }
}
