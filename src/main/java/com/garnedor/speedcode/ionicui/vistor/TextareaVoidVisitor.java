/*
 * Renders an Ionic textarea. visit registers the template, adds a ref attribute plus the shared
 * instance attributes, and runs reference-data handling. It then emits the per-component autoGrow
 * flag and the v-model data entry through IonicRenderVModelUtil.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;
import com.garnedor.speedcode.ionicui.utils.IonicRenderVModelUtil;

/**
 * Ionic文本域组件
 *
 */
public class TextareaVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        component.registerTemplatePath("/template/ionicui/ionic/textarea/ionic_textarea.ftl");
        // 渲染属性
        renderAttrs(component, ctx);

        // 取值组件
        IonicReferenceUtil.renderReferenceData(component, ctx);
        renderData(component, ctx);
    }

    private void renderAttrs(LcdpComponent component, Ctx ctx) {
        // The ref name is the instance key plus "Ref", e.g. area1Ref, giving each textarea its own
        // reference name.
        component.addAttr("ref", component.getInstanceKey() + "Ref");

        // 处理通用属性
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        // Shared attribute handling runs after the ref attribute is added.
        dealIonicDataUtil.dealInstanceAttr(component, ctx);
    }

    private void renderData(LcdpComponent component, Ctx ctx) throws Exception {

        // The cast unboxes directly, so props must hold autoGrow as a Boolean. A missing entry
        // throws NullPointerException and any other type throws ClassCastException.
        boolean autoGrow = (Boolean) component.getProps().get("autoGrow");

        // Keyed per component and emitted unquoted, so the data entry reads e.g. area1AutoGrow:true.
        ctx.addData(component.getInstanceKey() + "AutoGrow:" + autoGrow);

        // 渲染V_MODEL
        IonicRenderVModelUtil.renderData(component, ctx, null, "\"\"");
    }
}
