/*
 * Spring action visitor that renders a tree move-down method through the shared
 * TreeMoveOn.renderTreeEvent. It uses treeMoveDown as the parameter key holding the tree reference
 * and TreeMoveDown as the template name.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 成员下移
 * </p>
 *
 */
@Component(TreeMoveDown.ACTION)
public class TreeMoveDown implements ActionVisitor {

    public static final String ACTION = "com.garnedor.elementui.TreeMoveDownAction";
    public static final String ACTION_TRIGGER = "treeMoveDown";
    private static final String TEMPLATE = "TreeMoveDown";

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        TreeMoveOn.renderTreeEvent(action, ctx, ACTION_TRIGGER, TEMPLATE);
    }
}
