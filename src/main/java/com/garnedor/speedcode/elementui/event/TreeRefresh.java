/*
 * Generates the tree refresh handler by calling TreeMoveOn.renderTreeEvent with the trigger
 * "treeRefresh" and the template name "TreeRefresh".
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

import org.springframework.stereotype.Component;

/**
 * 刷新
 *
 */
@Component(TreeRefresh.ACTION)
public class TreeRefresh implements ActionVisitor {
  public static final String ACTION = "com.garnedor.elementui.TreeRefreshAction";
  public static final String ACTION_TRIGGER = "treeRefresh";
  public static final String ACTION_DEPENDENT_TRIGGER = "treeLazyLoad";
  private static final String TEMPLATE = "TreeRefresh";

  @Override
  public void visitor(Action action, Ctx ctx) throws Exception {
    TreeMoveOn.renderTreeEvent(action, ctx, ACTION_TRIGGER, TEMPLATE);

  }
}
