/*
 * Generates a panel by registering panel.ftl and passing it the instance key as id, the text prop
 * and two class names built from the page name. It then adds a ref and related-form attributes.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

import java.util.HashMap;
import java.util.Map;

public class PanelVisitor implements VoidVisitor {


    /**
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     * @see VoidVisitor#visit(LcdpComponent, Ctx)
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        lcdpComponent.registerTemplatePath("/template/elementui/element/panel/panel.ftl");
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        renderData(lcdpComponent, ctx);
        renderAttrs(lcdpComponent, ctx);
    }

    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> params = new HashMap<>();
        // String.valueOf turns a missing text prop into the string "null".
        String text = String.valueOf(lcdpComponent.getProps().get("text"));
        lcdpComponent.addRenderParam("text", text);
        params.put("id", lcdpComponent.getInstanceKey());
        // Example: page orderPage and instance panel1 give pageIdClass orderPage_panel1 and
        // pageClass orderPage.
        lcdpComponent.addRenderParam("pageIdClass", ctx.getPageName() + "_" + lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("pageClass", ctx.getPageName());
    }
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // Gives the panel a Vue ref named <instanceKey>Ref before related-form attributes are
        // added.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
