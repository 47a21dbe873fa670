/*
 * Generates a GPS selection field backed by MobileGpsSelect: visit sets the id and html template,
 * imports and registers the component, then handles attributes, data and output references, in
 * that order. Reference handling asks the component's value visitor for the position and location
 * bindings and exposes them through one computed entry. It then declares data fields for each
 * output the component owns.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.FieldReferenceResolver;

import java.util.Collections;
import java.util.HashMap;

/**
 * gps定位组件解析器
 *
 */
public class GpsSelectVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //组件id
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());

        //加载组件获取的html模板
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/gpsSelect/gps_html.ftl");

        //添加倒入文件
        ctx.addImports("import MobileGpsSelect from '@/components/MobileGpsSelect/index.vue'");

        //添加组件
        ctx.addComponent("MobileGpsSelect");

        //添加属性
        this.renderAttrs(lcdpComponent, ctx);

        //获取gps组件绑定的值
        this.renderData(lcdpComponent, ctx);

        //处理输出关联
        this.dealReference(lcdpComponent, ctx);

    }

    /**
     * 构建属性
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus "Ref", e.g. "gps1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");

        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent,ctx);

    }

    /**
     * 获取定位可视化设计的值
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException 异常
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Rendered after attribute handling, so the bind params include whatever that step added.
        String result = RenderUtil.renderTemplate("/template/ionicui/ionic/gpsSelect/gps_data.ftl",
                lcdpComponent.getRenderParamsToBind());
        ctx.addData(result);
    }

    /**
     * 处理输出参数
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException 异常
     */
    private void dealReference(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The visitor registered under "value" must be a ValueVisitor or the cast throws
        // ClassCastException; accepting it first lets getValue below answer for this component.
        ValueVisitor visitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
        lcdpComponent.accept(visitor, ctx, null);

        HashMap<String, Object> params = new HashMap<>();
        // Each lookup passes a one-element key path; the results fill bindPosition and
        // bindLocation in the computed template.
        params.put("bindPosition", visitor.getValue(Collections.singletonList("position")));
        params.put("bindLocation", visitor.getValue(Collections.singletonList("location")));

        String descriptor = RenderUtil.renderTemplate("/template/ionicui/ionic/gpsSelect/gps_computed.ftl", params);
        // Registered as the instance key plus "GpsData", e.g. "gps1GpsData".
        ctx.addComputedWithGetSet(lcdpComponent.getInstanceKey() + "GpsData", descriptor);

        // One resolver is reused; each isOwned check applies to the field and reference set just
        // before it.
        FieldReferenceResolver resolver = new FieldReferenceResolver(ctx, lcdpComponent, null);
        //Position
        resolver.setField("Position");
        resolver.setReference("positionReference");
        if(resolver.isOwned()) {
            // An owned output field starts as an empty string.
            ctx.addData(resolver.getOwnedField() + ": ''");
        }
        //Location
        resolver.setField("Location");
        resolver.setReference("locationReference");
        if(resolver.isOwned()) {
            ctx.addData(resolver.getOwnedField() + ": ''");
        }

    }
}
