/*
 * Generates an Ionic button: visit registers its template, renders shared instance attributes and
 * reference data, then renderData decides what the button's bindData points at.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

/**
 * Button访问器
 *
 */
public class ButtonVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        //注册ionic_button模板
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/button/ionic_button.ftl");

        // 渲染通用属性
        renderAttrs(lcdpComponent, ctx);

        // 渲染引用数据
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);

        // 数据设置
        renderData(lcdpComponent, ctx);
    }

    /**
     * 处理属性
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {

        // 渲染i-i18n、ref属性、check属性等以及biz属性
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent, ctx);

    }

    /**
     * 处理数据
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //String referCol是要获取的列,如果有就放在referCol里面
        String referCol = IonicReferenceUtil.getSetReferenceCol(lcdpComponent, ctx);
        // A non-empty set-reference column wins when the component is not a get reference, and the
        // button binds straight to that column. Otherwise a set-reference component binds to its
        // own instance key plus "Data". In every other case no bindData param is added.
        if((ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(lcdpComponent))){
            lcdpComponent.addRenderParam("bindData", referCol);
        }else if (ComponentBindUtil.isSetReference(lcdpComponent)) {
            lcdpComponent.addRenderParam("bindData", lcdpComponent.getInstanceKey() + "Data");
        }
    }


}
