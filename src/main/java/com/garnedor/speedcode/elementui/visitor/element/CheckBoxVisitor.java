/*
 * Generates a single checkbox. It registers the template and id, then binds v-model either to a
 * data item or to a literal default taken from the value prop. It sets a disabled attribute only
 * when requested and adds the ref and relate-form attributes.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

public class CheckBoxVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/checkBox/el-checkBox.ftl");
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        this.renderData(lcdpComponent, ctx);
        this.renderAttrs(lcdpComponent, ctx);
    }

    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The value and disabled props must both be present Booleans. A null unboxes into a
        // NullPointerException, and another type fails the cast.
        boolean checked = (Boolean) lcdpComponent.getProps().get("value");
        boolean disable = (Boolean) lcdpComponent.getProps().get("disabled");
        // The attribute is added only when disabled is true, so an enabled checkbox carries no
        // :disabled binding.
        if (disable) {
            lcdpComponent.addAttr(":disabled", "" + disable);
        }
        // The path list is null here, and the unbound default is the value prop as a string; for
        // example, false gives "false".
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, checked + "");
        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
