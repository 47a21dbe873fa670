/*
 * Prepares a label component. It registers the label template with the component's triggers, its
 * instance key as the element id, and its "normal" prop as the text, then adds a ref and
 * form-related attributes. No value binding or data entry is created, so a label adds nothing to
 * the context beyond what the form helper adds.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

import java.util.List;

/**
 * 渲染标签组件
 */
public class LabelVisitor implements VoidVisitor {
    /**
     * Declares no checked exceptions, because none of the calls here throw any.
     */
    @Override
    public void visit(LcdpComponent component, Ctx ctx) {

        // 获取组件触发事件
        List<String> triggers = component.getTriggers();

        // 注册模板
        component.registerTemplatePath("/template/elementui/element/label/label.ftl");
        // 加入渲染参数
        component.addRenderParam("triggers", triggers);
        // 渲染标签id
        component.addRenderParam("id",component.getInstanceKey());
        // 渲染文本
        component.addRenderParam("normal",component.getProps().get("normal"));
        // 渲染组件属性
        renderAttrs(component, ctx);
    }

    /**
     * 渲染组件属性
     *
     * @param container
     * @param ctx
     */
    private void renderAttrs(LcdpComponent container, Ctx ctx) {
        // The ref name is the instance key plus "Ref", matching the other element visitors.
        container.addAttr("ref", container.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(container, ctx);
    }
}
