/*
 * Handles a hidden component: registers its template, renders reference data, then adds its bound
 * data entry.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;
import com.garnedor.speedcode.ionicui.utils.IonicRenderVModelUtil;

/**
 * 隐藏组件解析
 *
 */
public class HiddenVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws  LcdpException {
        //设定模板路径
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/hidden/IonHidden.ftl");
        //渲染生命周期参数
        IonicReferenceUtil.renderReferenceData(lcdpComponent,ctx);

        // Passes the quoted literal "" as the last argument, the same call the input and format
        // visitors make.
        IonicRenderVModelUtil.renderData(lcdpComponent,ctx,null,"\"\"");
    }

}
