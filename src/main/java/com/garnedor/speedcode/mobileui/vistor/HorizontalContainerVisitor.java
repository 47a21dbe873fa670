/*
 * Generates a horizontal container. `visit` registers its template, and `renderAttr` passes the
 * component and `ctx` to `DealVantDataUtil.dealInstanceAttr`.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

/**
 * 水平容器组件解析
 */
public class HorizontalContainerVisitor implements VoidVisitor {
    @Override
	public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		// 注册模板路径
		lcdpComponent.registerTemplatePath("/template/mobileui/vant/horizontalContainer/mobile_horizontal_container.ftl");
		// 渲染实例属性
        this.renderAttr(lcdpComponent, ctx);
    }
    /**
     * 组件实例公共属性转换
     * @param lcdpComponent 实体类对象
     * @param ctx 全局容器对象
     */
    public void renderAttr(LcdpComponent lcdpComponent, Ctx ctx) {
        // A new helper is created on each call, so no state carries over between components.
        DealVantDataUtil dealVantDataUtil = new DealVantDataUtil();
         //处理组件公共属性
        dealVantDataUtil.dealInstanceAttr(lcdpComponent, ctx);
    }
}
