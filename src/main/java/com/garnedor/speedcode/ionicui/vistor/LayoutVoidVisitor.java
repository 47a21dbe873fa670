/*
 * Handles a layout component by registering only its Ionic layout template; it adds no data,
 * methods or render params to the context.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

public class LayoutVoidVisitor implements VoidVisitor {


    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        //1.指定模板路径
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/layout/ionic_layout.ftl");

    }
}
