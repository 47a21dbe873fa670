/*
 * Renders a vertical line component. It registers the vertical line template and fills
 * form-related attributes; it adds no data, methods or events to the Ctx.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

public class ElVerticalLineVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/vertical/ionic_verticalLine.ftl");
        //渲染关联数据
        renderAttrs(lcdpComponent, ctx);
    }

    /**
     * Hands both the component and the Ctx to DealFormDataVisitor.dealRelateFormAttr, the same
     * step the tabs visitor runs.
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
