/*
 * Generates a rich-text editor component. visit registers its template and passes the placeholder,
 * disabled and readonly props, then calls renderAttr and renderMounted. renderAttr adds the data
 * entries, the ref, form validation, and the import and registration of the richtext component. It
 * then renders a RichChange method with a single val parameter from a template, whose parameters
 * include the editor key, the content height, the flags and the z-index. renderMounted contributes
 * nothing.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Element渲染Element，富文本
 * </p>
 */
public class RichTextVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        /* 注册组件对应的html模板路径 */
        lcdpComponent.registerTemplatePath("/template/elementui/element/richText/el_richText.ftl");
        /* 注册组件html模板中需要使用的动态参数 */
        lcdpComponent.addRenderParam("placeholder", lcdpComponent.getProps().get("placeholder"));
        lcdpComponent.addRenderParam("disabled", lcdpComponent.getProps().get("disabled"));
        lcdpComponent.addRenderParam("readonly", lcdpComponent.getProps().get("readonly"));
        renderAttr(lcdpComponent, ctx);
        renderMounted(lcdpComponent, ctx);
    }

    private void renderAttr(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {

        /* 生成data */
        Map<String, Object> initRichTextParams = new HashMap<>();
        String instanceKey = lcdpComponent.getInstanceKey();
        // Example: instance key "rt1" adds the data entry "rt1IsClearValue: false"; the editor
        // entry below becomes "rt1Editor: {}".
        ctx.addData(instanceKey + "IsClearValue" + ": " + "false");
        String instanceKeyEditor = instanceKey + "Editor";

        /* 生成ref */
        lcdpComponent.addAttr("ref", instanceKey + "Ref");

        /* 添加表单验证 */
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);

        /* 实例化Editor对象 */
        ctx.addData(instanceKeyEditor + ": " + "{}");
        /* 引用富文本的外部组件 */
        ctx.addImports("import richtext from '@/pages/index/components/RichText/index.vue'");
        ctx.addComponent("richtext");

        /* 设置本组件values数据 */
        initRichTextParams.put("instanceKey", instanceKey);

        /* 获取组件的值状态 */
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value")))) {
            String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
            initRichTextParams.put("valueData", valueData);
            lcdpComponent.addRenderParam("valueData", valueData);
        }

        initRichTextParams.put("instanceKeyEditor", instanceKeyEditor);
        // contentHeight comes from the inner styles, not the props, and is null when that style is
        // not set.
        initRichTextParams.put("contentHeight", lcdpComponent.getInnerStyles().get("contentHeight"));
        initRichTextParams.put("disabled", lcdpComponent.getProps().get("disabled"));
        initRichTextParams.put("readonly", lcdpComponent.getProps().get("readonly"));
        //设置zindex
        initRichTextParams.put("zIndex", lcdpComponent.getzIndex());

        /* 生成richChange方法 */
        List<String> val = new ArrayList<>();
        val.add("val");
        // The change method is named after the instance key, e.g. "rt1RichChange", and takes the
        // single parameter val.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "RichChange", val,
                RenderUtil.renderTemplate("/template/elementui/element/richText/richChange.ftl", initRichTextParams));
    }

    /**
     * Has no body, so nothing is added for the mounted hook.
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) {
    }
}
