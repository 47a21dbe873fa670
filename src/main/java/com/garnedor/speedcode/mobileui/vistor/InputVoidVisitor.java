/*
 * Generates a mobile input box. It registers the input template, then adds a ref, optional type
 * and right-icon attributes and the common instance attributes, and finally binds v-model to the
 * component's value expression.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

/**
 * Input 输入框
 */
public class InputVoidVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception{
        //注册模板
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/input/vant_input.ftl");

        // 组件自定属性
        this.renderAttrs(lcdpComponent, ctx);

        // The value expression is resolved with the _DATA suffix and no path or default. It
        // becomes the v-model attribute, added after all the other attributes.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);

    }

    /**
     * 组件实例属性模板展开
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     */
    private void renderAttrs (LcdpComponent lcdpComponent, Ctx ctx) {
        //设置ref
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");

        // The "select" prop, converted to text, becomes the input's type attribute. When it is
        // empty, no type attribute is added.
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("select"))){
            lcdpComponent.addAttr("type", lcdpComponent.getProps().get("select").toString());
        }

        // right-icon is added only when the prop passes the emptiness check and its text is also
        // not "".
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("rightIcon")) && !"".equals(lcdpComponent.getProps().get("rightIcon").toString())){
            lcdpComponent.addAttr("right-icon", lcdpComponent.getProps().get("rightIcon").toString());
        }

        // DealVantDataUtil adds the attributes common to the mobile components, after the
        // input-specific ones.
        DealVantDataUtil dealVantDataUtil = new DealVantDataUtil();
        //处理组件公共属性
        dealVantDataUtil.dealInstanceAttr(lcdpComponent, ctx);

    }
}
