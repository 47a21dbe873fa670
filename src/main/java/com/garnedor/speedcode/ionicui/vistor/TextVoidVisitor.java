/*
 * Renders an Ionic text component. visit registers the text template, lets IonicReferenceUtil
 * process reference data, and then calls renderData. renderData decides where the template's
 * bindData comes from, or adds an empty text field to the page data.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

import org.springframework.stereotype.Component;

/**
 * Ionic内容文字组件
 *
 */
@Component
public class TextVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        component.registerTemplatePath("/template/ionicui/ionic/text/ionic_text.ftl");

        // 取值组件
        IonicReferenceUtil.renderReferenceData(component, ctx);
        renderData(component, ctx);
    }

    private void renderData(LcdpComponent component, Ctx ctx) throws Exception {
        // 赋值引用列
        String referCol = IonicReferenceUtil.getSetReferenceCol(component, ctx);
        // A set-reference column wins only when the component is not also a get-reference.
        // Otherwise a set-reference component binds to its own "<instanceKey>Data" field, e.g.
        // text1Data.
        if (ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(component)) {
            component.addRenderParam("bindData", referCol);
        } else if (ComponentBindUtil.isSetReference(component)) {// 赋值引用组件
            component.addRenderParam("bindData", component.getInstanceKey() + "Data");
        } else {
            // With no binding, a data entry such as text1Text: "" , is added; the trailing comma
            // is part of the emitted text.
            ctx.addData(component.getInstanceKey() + "Text: \"\" ,");
        }
    }
}
