/*
 * Registers a Spring action visitor under its ACTION key. It renders a tree cascade-delete method
 * by passing its own parameter key and template name to the shared renderTreeEvent in TreeMoveOn.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 级联删除
 * </p>
 *
 */
@Component(TreeCascadeDelete.ACTION)
public class TreeCascadeDelete implements ActionVisitor {

    public static final String ACTION = "com.garnedor.elementui.TreeCascadeDeleteAction";
    /**
     * renderTreeEvent reads the tree reference from the parameter with this key and adds no method
     * when that entry is empty.
     */
    public static final String ACTION_TRIGGER = "treeCascadeDelete";
    public static final String OPERATION_NAME = "del";
    public static final String ACTION_DEPENDENT_TRIGGER = "cascadeDeleteIds";
    private static final String TEMPLATE = "TreeCascadeDelete";

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        TreeMoveOn.renderTreeEvent(action, ctx, ACTION_TRIGGER, TEMPLATE);
    }
}
