/*
 * Generates the code for a placeholder component. visit registers its template, then adds a ref
 * attribute and relate-form handling, and finally attaches a slot directive pair to the component
 * as a render param.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.structural.section.util.SectionGenerateUtil;

/**
 * 占位插件
 *
 */
public class PlacehoderVoidVisitor implements VoidVisitor {


    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.registerTemplatePath("/template/elementui/element/placehoder/placehoder.ftl");

        //属性
        renderAttrs(lcdpComponent, ctx);

        //插槽指令对
        renderSlotDirectivePair(lcdpComponent);
    }

    /**
     * @param lcdpComponent 表单组件
     * @param ctx     用于添加data，method，watch等
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref follows the instance key plus "Ref" pattern.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 处理插槽指令对
     *
     * @param lcdpComponent lcdpComponent
     */
    private void renderSlotDirectivePair(LcdpComponent lcdpComponent) {
        // The merge id takes precedence; the instance key is used only when no merge id is set.
        String id = ToolUtil.isNotEmpty(lcdpComponent.getMergeId()) ? lcdpComponent.getMergeId()
                : lcdpComponent.getInstanceKey();
        String description = lcdpComponent.getMergeDescription();
        // The pair is built with false as the second argument and is added as a render param only
        // when it is non-empty.
        SectionGenerateUtil.DirectivePair directivePair = SectionGenerateUtil.customSlotDirectivePair(id, false, description);
        if (ToolUtil.isNotEmpty(directivePair)) {
            lcdpComponent.addRenderParam("directivePair", directivePair);
        }
    }
}
