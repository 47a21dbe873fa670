/*
 * Generates a picker for common opinions. visit registers the selectOpinion template, passes the
 * instance key, a fixed opinion name and the placeholder, and declares OpinionData and Checked
 * data entries. renderAttrs adds a ref and the related-form attributes. renderMethods then adds
 * the SelectedOpinion and DataQuery methods. It also registers a mounted call so the opinion list
 * loads with the page.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择常用意见
 *
 */
public class SelectOpinionVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The template is registered before any render parameters are added to it.
        lcdpComponent.registerTemplatePath("/template/elementui/element/selectOpinion/selectOpinion.ftl");
        // 获取实例标识
        lcdpComponent.addRenderParam("instanceKey", lcdpComponent.getInstanceKey());
        // The opinion name is the fixed constant "OPINIONNAME"; renderMethods passes the same
        // value to the method templates.
        lcdpComponent.addRenderParam("opinionName", "OPINIONNAME");
        lcdpComponent.addRenderParam("placeholder", lcdpComponent.getProps().get("placeholder"));
        String refData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx,CodeSuffix._DATA.getType(), null,null);
        lcdpComponent.addRenderParam("refData", refData);
        // Instance key "op1" gives "op1OpinionData: []" and "op1Checked: true", so Checked starts
        // as true.
        ctx.addData(lcdpComponent.getInstanceKey() + "OpinionData: []");
        ctx.addData(lcdpComponent.getInstanceKey() + "Checked: true");
        // Attributes must be in place before renderMethods adds the mounted call.
        renderAttrs(lcdpComponent, ctx);

        renderMethods(lcdpComponent, ctx);
    }
    /**
     * 渲染属性
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus "Ref", e.g. "op1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref" );
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 渲染方法
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMethods(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The related-form mounted handling runs before the request import and the opinion methods
        // are added.
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(lcdpComponent, ctx);
        // The generated methods use hussarRequest, so its import is added here.
        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        // 渲染方法
        Map<String, Object> dataMap = new HashMap<>(8);
        // The map holds the model and user query API props as configured; a missing prop is stored
        // as null.
        dataMap.put("instanceKey", lcdpComponent.getInstanceKey());
        dataMap.put("opinionName", "OPINIONNAME");
        String refData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx,CodeSuffix._DATA.getType(), null,null);
        dataMap.put("refData", refData);
        dataMap.put("modelOpinionQueryApi",lcdpComponent.getProps().get("modelOpinionQueryApi"));
        dataMap.put("userOpinionQueryApi",lcdpComponent.getProps().get("userOpinionQueryApi"));
        // 添加方法
        ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectedOpinion", Collections.singletonList("row"),
                RenderUtil.renderTemplate("/template/elementui/element/selectOpinion/checkOpinion.ftl",
                        dataMap));
        // 添加方法
        ctx.addMethod(lcdpComponent.getInstanceKey() + "DataQuery", Collections.singletonList("dictType"),
                RenderUtil.renderTemplate("/template/elementui/element/selectOpinion/dataQuery.ftl",
                        dataMap));

        // Once mounted, the page calls its DataQuery method with dict type 'common_opinion', e.g.
        // "op1DataQuery('common_opinion');" behind the SELF prefix.
        ctx.addMounted(CodePrefix.SELF.getType() + '.' + lcdpComponent.getInstanceKey()  + "DataQuery('common_opinion');");

        // The CSS class marks the component once its methods and mounted call are registered.
        lcdpComponent.addClassName("jxd_ins_select_opinion");
    }
}
