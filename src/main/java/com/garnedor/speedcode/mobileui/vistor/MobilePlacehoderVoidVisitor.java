/*
 * Sets up the vant placehoder template. It adds a ref attribute and lets DealFormDataVisitor apply
 * related form field attributes using the same component and context. It then builds a custom slot
 * directive pair and passes it to the template only when that pair is non-empty.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.structural.section.util.SectionGenerateUtil;

public class MobilePlacehoderVoidVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent component, Ctx ctx) {
        component.registerTemplatePath("/template/mobileui/vant/placehoder/placehoder.ftl");
        // 处理属性
        this.renderAttrs(component, ctx);
        // Slot handling runs after the attribute step and works from the component alone, without
        // the context.
        renderSlotDirectivePair(component);
    }

    // 处理属性 - 渲染各种属性
    private void renderAttrs(LcdpComponent component, Ctx ctx) {
        component.addAttr("ref", component.getInstanceKey() + "Ref");
        // 处理关联字段属性
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // A new DealFormDataVisitor is created on each call, and whatever it adds to the component
        // or context sits alongside the ref.
        dealFormDataVisitor.dealRelateFormAttr(component,ctx);
    }
    /**
     * 处理插槽
     *
     * @param component 组件对象
     */
    private void renderSlotDirectivePair(LcdpComponent component) {
        // 优先使用合并id
        String id = ToolUtil.isNotEmpty(component.getMergeId()) ? component.getMergeId() : component.getInstanceKey();
        // The slot id is the merge id when one is set and the instance key otherwise. The merge
        // description is passed as returned, even if it is empty.
        String description = component.getMergeDescription();
        // 处理自定义插槽
        SectionGenerateUtil.DirectivePair directivePair = SectionGenerateUtil.customSlotDirectivePair(id, false, description);
        // When customSlotDirectivePair gives an empty result, no directivePair param is set at
        // all.
        if (ToolUtil.isNotEmpty(directivePair)) {
            component.addRenderParam("directivePair", directivePair);
        }
    }
}
