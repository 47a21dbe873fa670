/*
 * Registers the message template and resolves the name the message text is bound to through
 * RenderVModelUtil with the _DATA suffix. It passes that name to the template as valueData, then
 * adds a ref and applies the related-form attributes.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

/**
 * 渲染消息提示组件：显示 Data 中的消息文本（与 MessageValueProvide 一致）
 */
public class MessageVoidVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/message/el_message.ftl");
        // Both the data-item list and the default are null here, while the line chart visitor
        // passes a ["data"] list and a default object.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        lcdpComponent.addRenderParam("valueData", valueData);
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
