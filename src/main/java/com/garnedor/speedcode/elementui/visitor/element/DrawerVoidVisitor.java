/*
 * Sets up a drawer component. It registers the drawer template and passes the instance key as id
 * and the component's triggers as render parameters. renderData sets the size attribute from the
 * hwidth inner style, adds page-based class names and a Show data flag that starts false, and
 * renderAttrs adds a ref.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

import java.util.List;

/**
 * 抽屉组件渲染器
 */
public class DrawerVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<String> trigggers = lcdpComponent.getTriggers();
        lcdpComponent.registerTemplatePath("/template/elementui/element/drawer/el_drawer.ftl");
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("triggers", trigggers);
        // 处理data 数据
        renderData(lcdpComponent, ctx);
        // 处理属性
        renderAttrs(lcdpComponent, ctx);
    }

    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        // String.valueOf turns a missing hwidth into the text "null", so the size attribute is
        // always set, even without that style.
        lcdpComponent.addAttr("size", String.valueOf(lcdpComponent.getInnerStyles().get("hwidth")));
        String instanceKey = lcdpComponent.getInstanceKey();
        // The class name joins the page name and the instance key with an underscore: page "home"
        // and key "drawer1" give "home_drawer1".
        lcdpComponent.addRenderParam("pageIdClass", (ctx.getPageName() + "_" + lcdpComponent
                .getInstanceKey()));
        lcdpComponent.addRenderParam("pageClass", ctx.getPageName());
        // The data flag is named instanceKey + "Show" and always starts as false.
        ctx.addData(instanceKey + "Show: false");
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
    }
}
