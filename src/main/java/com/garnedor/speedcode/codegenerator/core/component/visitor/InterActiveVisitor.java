package com.garnedor.speedcode.codegenerator.core.component.visitor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;

import java.util.Map;

/**
 * <p>
 * 组件交互访问者（bean 名称：组件名称 + ".interActive"）
 * </p>
 */
public interface InterActiveVisitor {

    /**
     * <p>
     * 功能描述：访问组件
     * </p>
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文对象
     * @param params        参数
     * @throws LcdpException 异常
     */
    void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException;

    /**
     * <p>
     * 功能描述：设置交互
     * </p>
     *
     * @param interActiveName 交互名称
     * @return 代码
     * @throws LcdpException 异常
     */
    String setInterActive(String interActiveName) throws LcdpException;

    /**
     * <p>
     * 功能描述：取消交互
     * </p>
     *
     * @param interActiveName 交互名称
     * @return 代码
     * @throws LcdpException 异常
     */
    String unSetInterActive(String interActiveName) throws LcdpException;
}
