/*
 * Registers only the layout table template on the component during visit. It adds no render
 * params, data, methods, watches or attributes to the Ctx.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

/**
 * @Description 多行可编辑表格Visitor
 *
 */
public class LayoutTableVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 注册模板
        lcdpComponent.registerTemplatePath("/template/elementui/element/editTable/el_layoutTable.ftl");


    }


}
