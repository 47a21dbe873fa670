/*
 * Renders a level-one heading component: it registers its template, declares a data entry holding
 * the heading text, then applies the disabled and hidden handling from DealFormDataVisitor.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

/**
 * 标题的渲染
 *
 */
public class H1VoidVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.registerTemplatePath("/template/elementui/element/h1/el_h1.ftl");
        renderData(lcdpComponent, ctx);
    }

    /**
     * 渲染data
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        String instanceKey = lcdpComponent.getInstanceKey();
        // When the text prop is present, it is escaped for a single-quoted literal. When it is
        // absent, the entry is still declared, so "t1" gives "t1Text: '',".
        if (null != lcdpComponent.getProps().get("text")) {
            ctx.addData(instanceKey + "Text: '" + ToolUtil.escapeSingleQuoted(lcdpComponent.getProps().get("text")) + "',");
        } else {
            ctx.addData(instanceKey + "Text: '',");
        }

        // The disabled handling runs before the hidden handling, both on the same component and
        // context.
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealDisabledAttr(lcdpComponent, ctx);
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }
}
