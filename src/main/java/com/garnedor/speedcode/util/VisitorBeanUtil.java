/*
 * Looks up a BackVisitor in the Spring context by bean name.
 */
package com.garnedor.speedcode.util;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

/**
 * bean工具类
 *
 */
public class VisitorBeanUtil {

    /**
     * Private constructor; the class is used only through its static method.
     */
    private VisitorBeanUtil() {
    }

    /**
     * 根据订阅者加载订阅者来源 返回订阅者 BackVisitor
     *
     * @param beanName 订阅者beanName
     * @return BackVisitor
     * @throws LcdpException 提供者任务异常
     * @see BackVisitor
     */
    public static BackVisitor getVisitorBean(String beanName) throws LcdpException {
        BackVisitor visitor;
        // An empty name raises LcdpException with NOT_FOUND_PROVIDE_VISITOR. Otherwise the bean is
        // fetched and cast, so a bean of another type throws ClassCastException.
        if (ToolUtil.isEmpty(beanName)) {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_PROVIDE_VISITOR, beanName);
        } else {
            Object fromObj = SpringUtil.getBean(beanName);
            visitor = (BackVisitor) fromObj;
        }
        return visitor;
    }
}
