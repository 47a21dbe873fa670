/*
 * Sets up a multi-line text box for the mobile vant template. It registers the template, then
 * passes the instance key as "id", an optional placeholder and the bound value expression as
 * render params. Attributes are added next, including ref, type and any instance attributes
 * handled by DealVantDataUtil. Last, it adds two data entries for the maxlength and word-limit
 * props.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

import java.util.Map;

/**
 * 多行文本框组件
 *
 */
public class TextAreaVoidVisitor implements VoidVisitor {

    /**
     * 多行文本框输出层
     *
     * @param lcdpComponent lcdpComponent
     * @param ctx           ctx
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/textArea/vant_textArea.ftl");
        String id = lcdpComponent.getInstanceKey();
        lcdpComponent.addRenderParam("id", id);
        Map<String, Object> props = lcdpComponent.getProps();
        // getProps() is dereferenced without a null check, so props must exist. The placeholder
        // param is only added when non-empty; otherwise the template does not receive it.
        if (ToolUtil.isNotEmpty(props.get("placeholder"))) {
            lcdpComponent.addRenderParam("placeholder", props.get("placeholder"));
        }
        // 渲染属性
        renderAttrs(lcdpComponent, ctx);
        // No path list and no default expression are passed, so the value binding uses the _DATA
        // suffix.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        lcdpComponent.addRenderParam("bindData", valueData);
        renderData(lcdpComponent, ctx);

    }

    /**
     * 渲染属性
     *
     * @param lcdpComponent lcdpComponent
     * @param ctx           ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // Both select and type write the "type" attr. When both are non-empty, the type prop is
        // added after select.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("select"))) {
            lcdpComponent.addAttr("type", lcdpComponent.getProps().get("select").toString());
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("type"))) {
            lcdpComponent.addAttr("type", lcdpComponent.getProps().get("type").toString());
        }
        DealVantDataUtil dealVantDataUtil =  new DealVantDataUtil();
        dealVantDataUtil.dealInstanceAttr(lcdpComponent, ctx);
    }

    /*
     * 组合渲染需要的数据
     *
     * @param lcdpComponent lcdpComponent
     * @param ctx           ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        String id = lcdpComponent.getInstanceKey();
        Map<String, Object> props = lcdpComponent.getProps();
        // Concatenation turns a missing prop into the literal null. For example, key text1 with no
        // maxlength gives "text1Maxlength: null".
        ctx.addData(id + "Maxlength: " + props.get("maxlength"));
        ctx.addData(id + "ShowWordLimit: " + props.get("showWordLimit"));
    }
}
