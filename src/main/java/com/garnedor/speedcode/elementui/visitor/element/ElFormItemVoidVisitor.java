/*
 * Attaches a fixed Element UI form-item HTML template to each visited component, so that component
 * is later rendered through that template.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

/**
 *
 * <p>
 *  formItem 组件的处理
 * </p>
 */

public class ElFormItemVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent comp, Ctx ctx) {
        // The context is not used; the only effect is on the component itself.
        comp.registerTemplatePath("/template/elementui/element/ElFormItem/el-form-item.html");
    }

}
