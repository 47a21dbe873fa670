package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

/**
 * 日历
 *
 */
public class CalendarVisitor implements VoidVisitor {
    /**
     * 访问器的入口
     *
     * @param lcdpComponent 组件vo
     * @param ctx                上下文
     * @throws Exception 异常
     */
    @Override
    public void visit(LcdpComponent lcdpComponent,  Ctx ctx) throws Exception {
        // 注册模板引擎
        lcdpComponent.registerTemplatePath("/template/elementui/element/calendar/el_calendar.ftl");
        // 生成data方法
        renderData(lcdpComponent, ctx);
    }

    /**
     * 生成data方法
     *
     * @param lcdpComponent 组件vo
     * @param ctx                上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        // The data key is the fixed name "value" and is not prefixed with the instance key. The
        // v-model below binds to this same name.
        ctx.addData("value: new Date()");
        // 接收日期数据的绑定
        lcdpComponent.addAttr("v-model", "value");
    }
}
