/*
 * Generates an icon node: registers the icon template, hands attribute handling to
 * DealIonicDataUtil, then renders reference data.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

import org.springframework.stereotype.Component;

/**
 * 图标组件解析
 */
@Component
public class IconVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //设定模板路径
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/icon/ionic_icon.ftl");

        // 渲染参数
        this.renderAttrs(lcdpComponent,ctx);
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);
    }

    /**
     * 渲染属性方法
     * @param lcdpComponent
     */
    private void renderAttrs(LcdpComponent lcdpComponent,Ctx ctx) {
        // No icon-specific attributes are set here; all of them come from the shared instance
        // attribute handling.
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent,ctx);
    }

}
