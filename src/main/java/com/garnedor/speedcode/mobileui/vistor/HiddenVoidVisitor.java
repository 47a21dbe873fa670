/*
 * Generates a vant hidden field. It registers its template and sets `v-model` to the expression
 * `RenderVModelUtil` returns for the component's `_DATA` data item.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

/**
 * 隐藏域
 */
public class HiddenVoidVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception{
        //注册模板
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/hidden/vant_hidden.ftl");
        // The returned expression is used directly as the `v-model` target.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);
    }
}
