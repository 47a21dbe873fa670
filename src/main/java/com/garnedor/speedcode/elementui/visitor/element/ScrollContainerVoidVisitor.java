/*
 * Registers the scroll container template, gives the component a ref named after its instance key,
 * and then passes the component and context to DealFormDataVisitor.dealRelateFormAttr.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

/**
 * 描述：滚动容器
 *
 */
public class ScrollContainerVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.registerTemplatePath("/template/elementui/element/scrollContainer/el_scrollContainer.ftl");
        renderAttrs(lcdpComponent, ctx);
    }

    /**
     * 绑定attr属性
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // Instance "box1" gets ref "box1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // The ref is added before the related-form attributes are handled.
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
