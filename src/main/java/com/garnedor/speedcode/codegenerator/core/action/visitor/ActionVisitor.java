package com.garnedor.speedcode.codegenerator.core.action.visitor;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

/**
 * <p>
 * 动作访问者（bean 名称为 {@link Action#getActionQualifiedName()}）：生成动作代码
 * </p>
 */
public interface ActionVisitor {

    /**
     * <p>
     * 功能描述：生成动作代码
     * </p>
     *
     * @param action 动作
     * @param ctx    上下文
     * @throws Exception 异常
     */
    void visitor(Action action, Ctx ctx) throws Exception;
}
