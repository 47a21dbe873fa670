/*
 * Registers the table template and declares the table rows in component data, named instanceKey
 * plus the _DATA suffix. It passes that name and the opt_cols prop to the template, then adds a
 * ref and applies the related-form attributes.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

/**
 * 渲染消息/选人表格：el-table 绑定 Data（默认值为空数组），列取自 opt_cols
 */
public class MessageOrSelectPerElTableVoidVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/messageOrSelectPerElTable/el_messageOrSelectPerElTable.ftl");
        String tableData = lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
        // The default value is joined as raw text after "key: ", so a null default is written as
        // the text "null".
        ctx.addData(tableData + ": " + lcdpComponent.getDefaultValue());
        lcdpComponent.addRenderParam("tableData", tableData);
        // The prop is passed through as is, so a missing opt_cols gives the template a null
        // optCols.
        lcdpComponent.addRenderParam("optCols", lcdpComponent.getProps().get("opt_cols"));
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
