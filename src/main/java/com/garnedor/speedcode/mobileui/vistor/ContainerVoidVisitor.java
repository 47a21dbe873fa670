/*
 * Renders the mobile container. It registers the container template and adds a ref named after the
 * instance key plus Ref (for key box1, box1Ref). It then passes the component and context to the
 * shared form-relation handler.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

public class ContainerVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) {
        // 模板注册
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/container/mobile_container.ftl");
        renderAttrs(lcdpComponent, ctx);
    }

    /**
     * 属性渲染
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // ref
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // A new handler is built on every visit, and it runs only after the ref attribute is set.
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
