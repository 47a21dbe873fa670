/*
 * Turns a data-select component into an Element UI template. It passes display props as render
 * parameters and adds a ref, a type data entry, related-form attributes and mounted code. It then
 * binds v-model and registers a clear method when the component is clearable. Any afterClear
 * triggers are taken out of the trigger list and turned into a watch on the v-model expression
 * instead. renderData runs before the v-model attribute is read for isShowClear, the clear method
 * and the watch.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSelectVoidVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<String> triggers = lcdpComponent.getTriggers();
        lcdpComponent.registerTemplatePath("/template/elementui/element/DataSelect/el_dataSelect.ftl");
        lcdpComponent.addRenderParam("triggers" , triggers);
        lcdpComponent.addRenderParam("placeholder", lcdpComponent.getProps().get("placeholder"));
        lcdpComponent.addRenderParam("iconClassName", lcdpComponent.getProps().get("iconClassName"));
        lcdpComponent.addRenderParam("isClearable", lcdpComponent.getProps().get("isClearable"));
        lcdpComponent.addRenderParam("instanceKey" , lcdpComponent.getInstanceKey());
        this.renderAttrs(lcdpComponent, ctx);
        this.renderMounted(lcdpComponent, ctx);
        this.renderData(lcdpComponent, ctx);
        // isShowClear gets the raw v-model attribute value at this point, or null when none is
        // set.
        lcdpComponent.addRenderParam("isShowClear",lcdpComponent.getAttrs().get("v-model"));
        this.renderMethod(lcdpComponent, ctx);
        List<Trigger> trigger = lcdpComponent.getTrigger();
        List<String> args = new ArrayList<>();
        // Name of the single parameter that the generated watch callback receives.
        args.add("n");
        List<Trigger> triggerRemove = new ArrayList<>();
        // 清除事件的实现
        boolean isExistClearEvent = false;
        // Matching triggers are collected first and removed after the loop, because removing from
        // the list inside the for-each would throw ConcurrentModificationException; several
        // afterClear triggers still produce just one watch.
        for (Trigger trigger1 : trigger) {
            if ("afterClear".equals(trigger1.getName())) {
                isExistClearEvent = true;
                triggerRemove.add(trigger1);
            }
        }
        trigger.removeAll(triggerRemove);
        Map<String, Object> renderParams = new HashMap<>();
        renderParams.put("instanceKey", lcdpComponent.getInstanceKey());
        if (isExistClearEvent) {
            // The watched expression is wrapped in single quotes, so a v-model of form.name
            // becomes the key 'form.name'; the watch body is rendered from the clear-event
            // template with only instanceKey as input.
            ctx.addWatch("'" + lcdpComponent.getAttrs().get("v-model") + "'", args
                    , RenderUtil.renderTemplate("/template/elementui/element/DataSelect/dataSelect_clearEvent.ftl", renderParams));
        }
    }

    /**
     * 渲染v-model数据绑定
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);
    }

    /**
     * 设置属性
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        lcdpComponent.addAttr(":type", lcdpComponent.getInstanceKey() + "Type");
        // Adds a data entry such as select1Type:'x', which the :type binding above reads; if the
        // select prop is missing, string concatenation writes the text null between the quotes.
        ctx.addData(lcdpComponent.getInstanceKey() + "Type:'" + lcdpComponent.getProps().get("select") + "'");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 渲染表单生命周期钩子mounted
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(lcdpComponent, ctx);
    }

    /**
     * 渲染method 通用 方法
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // A non-Boolean isClearable prop makes this cast throw ClassCastException; a null value is
        // stopped by the isNotEmpty check before it is unboxed.
        Boolean isClearable = (Boolean) lcdpComponent.getProps().get("isClearable");
        if (ToolUtil.isNotEmpty(isClearable) && isClearable) {
            Map<String, Object> params = new HashMap<>();
            params.put("clearData", lcdpComponent.getAttrs().get("v-model"));
            // The method is named after the instance, e.g. select1Clear, and its template receives
            // the v-model attribute as clearData.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "Clear", RenderUtil.renderTemplate("/template/elementui/element/DataSelect/dataSelect_clear.ftl", params));
        }
    }
}
