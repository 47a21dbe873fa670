/*
 * Generates an Ionic container: visit registers its template, renders the shared instance
 * attributes, then renders reference data; it declares no data or methods of its own.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

/**
 * 容器组件的访问器
 *
 */
public class ContainerVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/container/ionic_container.ftl");

        // 渲染属性
        renderAttrs(lcdpComponent, ctx);

        // 渲染引用数据
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);
    }

    /**
     * 渲染属性
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {

        // 渲染i-i18n、ref属性、check属性等以及biz属性
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        // All attribute work is delegated to DealIonicDataUtil, and a new instance is created on
        // each call.
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent, ctx);

    }


}
