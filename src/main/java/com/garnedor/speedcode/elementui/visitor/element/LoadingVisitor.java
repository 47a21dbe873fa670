/*
 * Renders a loading component by registering its template and passing three render parameters: the
 * component triggers, the instance key as id, and the "normal" prop. A ref attribute and form data
 * binding are then added through DealFormDataVisitor.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

import java.util.List;

/**
 * loading代码拼接
 */
public class LoadingVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) {
        // The trigger list is passed to the template as it is, with no filtering.
        List<String> triggers = lcdpComponent.getTriggers();
        lcdpComponent.registerTemplatePath("/template/elementui/element/loading/loading.ftl");
        lcdpComponent.addRenderParam("triggers", triggers);
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        // The "normal" prop is passed as a raw object with no default, so the template may receive
        // null.
        lcdpComponent.addRenderParam("normal", lcdpComponent.getProps().get("normal"));
        renderAttrs(lcdpComponent, ctx);
    }

    /**
     * 向渲染上下文中添加属性规则(ref属性和model双向数据绑定属性)
     *
     * @param lcdpComponent 节点对象
     * @param ctx           渲染上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // 添加ref属性
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 若组件为表单属性，添加双数据绑定
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // The related-form handling is delegated to a new DealFormDataVisitor on each call.
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
