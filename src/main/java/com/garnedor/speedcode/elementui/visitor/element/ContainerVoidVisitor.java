/*
 * Generates a container. It registers the container template, adds a ref named after the instance
 * key, and applies the form binding attributes.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

public class ContainerVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.registerTemplatePath("/template/elementui/element/container/el_container.ftl");
        // For instance key "box1", the ref is "box1Ref".
        renderAttrs(lcdpComponent, ctx);
    }

    /**
     * 属性模板渲染
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        //添加ref
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        //加表单双向数据绑定
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
