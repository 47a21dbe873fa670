/*
 * Registers the multi-choice template and sets up two bindings: an options array declared straight
 * in component data, and a selected-value name resolved through RenderVModelUtil with "[]" as its
 * default. Both names go to the template as render params, then a ref and the related-form
 * attributes are added.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

/**
 * 渲染多选组件：选项放在 DataMulti，选中值放在 DataValue（与 MultiChoiceValueProvide 一致）
 */
public class MultiChoiceVoidVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/multiChoice/el_multiChoice.ftl");
        // 选项数据
        String multiData = lcdpComponent.getInstanceKey() + CodeSuffix._MULTI_DATA.getType();
        // The options always start as an empty array, whatever the component's default value. Only
        // the selected value is given a default.
        ctx.addData(multiData + ": []");
        lcdpComponent.addRenderParam("multiData", multiData);
        // 选中值
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._VALUE_DATA.getType(), null, "[]");
        lcdpComponent.addRenderParam("valueData", valueData);
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
