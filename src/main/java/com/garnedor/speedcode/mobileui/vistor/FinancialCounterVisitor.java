/*
 * Renders a financial counter component: registers its template, adds the id, a ref attribute and
 * the instance attributes, names the bound data item, then adds input-control methods to the
 * shared Ctx. renderMethods reads the bindData render param, so visit must set that param before
 * calling it.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 财务计数器
 *
 */
public class FinancialCounterVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 注册模板路径
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/financialCounter/vant_financialCounter.ftl");
        // 渲染attr
        renderAttrs(lcdpComponent, ctx);
        // 渲染模型绑定参数
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        // Must run before renderMethods, which reads bindData and calls toString on it.
        lcdpComponent.addRenderParam("bindData", valueData);
        // 渲染方法
        renderMethods(lcdpComponent, ctx);
    }

    /**
     * 渲染attrs
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文对象
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The instance key is the id and the base of the ref name, e.g. key fc1 gives the ref
        // fc1Ref.
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());

        // 注册ref
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");

        // The shared helper adds the component's instance attributes through the component and the
        // Ctx.
        DealVantDataUtil dealVantDataUtil = new DealVantDataUtil();
        dealVantDataUtil.dealInstanceAttr(lcdpComponent, ctx);
    }

    /**
     * 缓存数字输入框的方法
     */
    private void renderMethods(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // These template params hold the component's ref and bound data name. The parameter list
        // starts as ["value"] and gets "input" appended before formatValue is added.
        Map<String, Object> params = new HashMap<>();
        List<String> param = new ArrayList<>();
        param.add("value");
        params.put("ref", lcdpComponent.getInstanceKey() + "Ref");
        params.put("bindData", lcdpComponent.getRenderParams().get("bindData").toString());
        // 缓存限制数字输入范围方法
        if (!ctx.getMethods().containsKey("controlValue")) {
            // The per-instance method is named instanceKey+"ControlValue", takes the parameter
            // value, and is rendered with this component's ref and bindData.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ControlValue", param, RenderUtil.renderTemplate("/template/mobileui/vant/financialCounter/controlValue.ftl", params));
        }
        param.add("input");
        // formatValue has a fixed name, so it is added once per Ctx and any later counter reuses
        // the first one.
        if (!ctx.getMethods().containsKey("formatValue")) {
            // 缓存仅允许输入数字的方法
            ctx.addMethod("formatValue", param, RenderUtil.renderTemplate("/template/mobileui/vant/financialCounter/formatValue.ftl", params));
        }
    }
}
