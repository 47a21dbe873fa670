package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

/**
 * 超链接组件节点渲染实现类
 */
public class LinkVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 注册模板路径
        lcdpComponent.registerTemplatePath("/template/elementui/element/link/el_link.ftl");
        // String.valueOf turns a missing prop into the text "null", which is not empty but has no
        // scheme, so isPrefix ends up false. A bare host name without a scheme also gives false.
        String href = String.valueOf(lcdpComponent.getProps().get("externalLink"));
        Boolean isPrefix = ToolUtil.isNotEmpty(href) && (href.startsWith("https://") || href.startsWith("http://"));
        lcdpComponent.addRenderParam("isPrefix", isPrefix);
        renderAttrs(lcdpComponent, ctx);
    }

    /**
     * 向渲染上下文中添加属性规则(ref属性和model双向数据绑定属性)
     *
     * @param lcdpComponent 节点对象
     * @param ctx           渲染上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // 添加ref属性
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 若组件为表单属性，添加双数据绑定
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // The related-form handling is delegated to a new DealFormDataVisitor on each call.
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
