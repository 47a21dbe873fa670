package com.garnedor.speedcode.codegenerator.core.component.visitor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

/**
 * <p>
 * 组件访问者：登记组件的模板路径、渲染参数和属性，生成组件代码
 * </p>
 */
public interface VoidVisitor {

    /**
     * <p>
     * 功能描述：访问组件
     * </p>
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文对象
     * @throws Exception 异常
     */
    void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception;
}
