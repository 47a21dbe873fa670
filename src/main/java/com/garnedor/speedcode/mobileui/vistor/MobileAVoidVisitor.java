package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

/**
 * Visitor for the mobile link component. It flags absolute links and adds the ref and form
 * attributes.
 */
public class MobileAVoidVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 加载模板
        lcdpComponent.registerTemplatePath("template/mobileui/vant/mobileA/mobileA.ftl");
        // 属性渲染
        String externalLink = String.valueOf(lcdpComponent.getProps().get("externalLink"));
        Boolean isPrefix = ToolUtil.isNotEmpty(externalLink) && (externalLink.startsWith("https://") || externalLink.startsWith("http://"));
        // Set before renderAttrs, so the flag is already present when the form attributes are
        // handled.
        lcdpComponent.addRenderParam("isPrefix", isPrefix);
        renderAttrs(lcdpComponent, ctx);
    }

    /**
     * 属性渲染
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // ref属性
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 关联表单属性
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
