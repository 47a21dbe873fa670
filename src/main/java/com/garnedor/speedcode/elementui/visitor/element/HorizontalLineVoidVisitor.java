/*
 * Renders a horizontal divider by registering its template and adding a ref named after the
 * instance key. It then chooses the hidden-state render parameters from the hidden prop.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

/**
 * 水平分割线
 */
public class HorizontalLineVoidVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) {
        // 注册模板
        lcdpComponent.registerTemplatePath("/template/elementui/element/horizontalLine/el_horizontal_line.ftl");
        renderAttrs(lcdpComponent, ctx);
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        Map<String, Object> props = lcdpComponent.getProps();
        // A non-empty hidden prop sets isHidden, names the data key, and writes the prop's raw
        // value into data, so "line1" with true gives "line1Hidden: true". Otherwise only
        // isHidden=false is set and no data entry is declared.
        if (ToolUtil.isNotEmpty(props.get("hidden"))) {
            lcdpComponent.addRenderParam("isHidden", true);
            lcdpComponent.addRenderParam("hid", lcdpComponent.getInstanceKey() + "Hidden");
            ctx.addData(lcdpComponent.getInstanceKey() + "Hidden: " + props.get("hidden"));
        } else {
            lcdpComponent.addRenderParam("isHidden", false);
        }
    }
}
