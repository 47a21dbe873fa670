/*
 * Registers the icon template and handles its hidden flag and related form attributes. A hidden
 * prop is moved out of the props and into a data field that the template binds through a render
 * parameter. The remaining form attribute handling is left to DealFormDataVisitor.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

/**
 * 图标组件渲染器
 */
public class ElIconVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/icon/el_icon.ftl");
        // 处理属性
        renderAttrs(lcdpComponent, ctx);
    }

    /**
     * 渲染图标属性
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // 表单属性处理类
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // The hidden prop is cast directly to Boolean, so it must be a Boolean or absent.
        Boolean hidden = (Boolean) lcdpComponent.getProps().get("hidden");
        if (ToolUtil.isNotEmpty(hidden)) {
            // The prop is removed so it is not rendered as a static value; for key "icon1" and
            // hidden true, the data gets "icon1Hidden: true" and the render param hidden becomes
            // "icon1Hidden".
            lcdpComponent.getProps().remove("hidden");
            lcdpComponent.addRenderParam("hidden", lcdpComponent.getInstanceKey() + "Hidden");
            ctx.addData(lcdpComponent.getInstanceKey() + "Hidden: " + hidden);
        }
        // This runs whether or not a hidden prop was present, and it sees the props after hidden
        // has been removed.
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);

    }

}
