/*
 * Registers the vant loding template for a component, passes its instance key to the template as
 * id, and adds five data entries to the context that are named from that key and filled from the
 * component's props.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

import java.util.Map;

/**
 * 移动端loding加载组件
 *
 */
public class LodingVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        component.registerTemplatePath("/template/mobileui/vant/loding/vant_loding.ftl");
        String id = component.getInstanceKey();
        component.addRenderParam("id", id);
        // The data entries reuse the same instance key as the id param, so for key ld1 they are
        // named ld1Text, ld1Color, ld1FontColor, ld1Vertical and ld1Hidden.
        renderData(component, ctx);
    }

    /**
     * 渲染数据
     */
    private void renderData(LcdpComponent component, Ctx ctx) {
        String id = component.getInstanceKey();
        Map<String, Object> props = component.getProps();
        // Text and both colors are wrapped in single quotes, while vertical and hidden are written
        // unquoted; a missing prop is concatenated as the word null.
        ctx.addData(id + "Text: " + "'" + props.get("text") + "'");
        ctx.addData(id + "Color: " + "'" + props.get("color") + "'");
        ctx.addData(id + "FontColor: " + "'" + props.get("fontColor") + "'");
        ctx.addData(id + "Vertical: " + props.get("vertical"));
        ctx.addData(id + "Hidden: " + props.get("hidden"));
    }

}
