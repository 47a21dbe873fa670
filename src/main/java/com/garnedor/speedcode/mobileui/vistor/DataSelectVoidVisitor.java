/*
 * Renders the mobile data-select component. visit registers its template, then adds the ref, right
 * icon, placeholder and form-relation attributes. Finally it binds v-model to the data item
 * expression built with the _DATA suffix, so the attributes are set before the data binding.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

public class DataSelectVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // vant模板
        lcdpComponent.registerTemplatePath("template/mobileui/vant/dataselect/dataSelect.ftl");
        // 部分属性渲染
        renderAttrs(lcdpComponent, ctx);
        // 数据绑定渲染
        renderData(lcdpComponent, ctx);
    }

    /**
     * 数据绑定渲染
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(
                lcdpComponent, ctx, CodeSuffix._DATA.getType(), null,
                null);

        // The expression from the component's bound data item becomes the v-model attribute, under
        // the attribute name given by the _V_MODEL code prefix.
        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);
    }

    /**
     * 属性渲染
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // ref
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");

        // 右侧图标
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("rightIcon")) && !"".equals(lcdpComponent.getProps().get("rightIcon").toString())) {
            // The right icon is added only when the prop is present and its string form is not
            // empty.
            lcdpComponent.addAttr("right-icon", lcdpComponent.getProps().get("rightIcon").toString());
        }

        // 占位文本
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("placeholder"))){
            // The prop is cast to String, so a placeholder must be stored as a string.
            lcdpComponent.addAttr("placeholder",  (String) lcdpComponent.getProps().get("placeholder"));
        }

        // The form-relation handler runs last, after ref, icon and placeholder are set.
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
