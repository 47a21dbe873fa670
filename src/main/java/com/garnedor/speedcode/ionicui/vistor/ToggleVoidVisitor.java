/*
 * Renders an Ionic toggle. visit registers the toggle template, applies the shared instance
 * attributes, and handles reference data. It then passes the first configured event's trigger to
 * the template and finally emits the v-model data entry. renderData repeats the reference-data
 * call before the v-model step.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;
import com.garnedor.speedcode.ionicui.utils.IonicRenderVModelUtil;

import org.springframework.stereotype.Component;

/**
 * Ionic切换按钮组件
 *
 */
@Component
public class ToggleVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws LcdpException {
        component.registerTemplatePath("/template/ionicui/ionic/toggle/ionic_toggle.ftl");

        // 渲染属性
        renderAttrs(component, ctx);

        // 取值组件
        IonicReferenceUtil.renderReferenceData(component, ctx);

        // Only the first event's trigger reaches the template; with no events the value "noIcon"
        // is used. For example, events whose triggers are clicked then changed give trigger
        // "clicked".
        if (component.getEvents().size() != 0) {
            component.addRenderParam("trigger",component.getEvents().get(0).getTrigger());
        } else {
            component.addRenderParam("trigger","noIcon");
        }

        renderData(component, ctx);
    }

    private void renderData(LcdpComponent component, Ctx ctx) throws LcdpException {
        IonicReferenceUtil.renderReferenceData(component, ctx);
        // 渲染V_MODEL
        IonicRenderVModelUtil.renderData(component, ctx, null, "\"\"");
    }

    private void renderAttrs(LcdpComponent component, Ctx ctx) {

        // 渲染属性
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(component, ctx);

    }

    private void renderMethod(LcdpComponent component, Ctx ctx) throws LcdpException {

    }
}
