package com.garnedor.speedcode.codegenerator.core.component.visitor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;

import java.util.Map;

/**
 * <p>
 * 组件状态访问者（bean 名称：组件名称 + ".state"）
 * </p>
 */
public interface StateVisitor {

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
     * 隐藏
     *
     * @return 代码
     */
    String setHidden();

    /**
     * 只读
     *
     * @return 代码
     */
    String setReadOnly();

    /**
     * 禁用
     *
     * @return 代码
     */
    String setDisable();

    /**
     * 正常
     *
     * @return 代码
     */
    String setNormal();

    /**
     * 当前状态
     *
     * @return 代码
     */
    String getState();

    /**
     * 取消表单必填校验
     *
     * @param formCheckParam 表单校验参数
     * @return 代码
     */
    String setNotCheck(Map<String, Map<String, String>> formCheckParam);

    /**
     * 仅下载
     *
     * @return 代码
     */
    String setOnlyDownload();
}
