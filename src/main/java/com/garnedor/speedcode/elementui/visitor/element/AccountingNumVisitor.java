/*
 * Configures code generation for the amount-in-words input. It registers the main template and its
 * render parameters, then adds the ref attribute and related-form handling, an optional readonly
 * class binding, a data property and an input method rendered from a second template. visit fills
 * the data and ref fields first because the helpers read them.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 金额大写组件
 *
 */
public class AccountingNumVisitor implements VoidVisitor {
    /**
     * Name of the generated display property, instance key plus DataShow; it is overwritten on
     * every visit, so it holds only the last visited node's value.
     */
    private String data;
    /**
     * Ref name, instance key plus Ref, used both as the element's ref attribute and as a template
     * parameter for the input method.
     */
    private String ref;

    @Override
    public void visit(LcdpComponent node, Ctx ctx) throws Exception {
        // 获取组件触发事件
        List<String> triggers = node.getTriggers();
        // 注册渲染模板
        node.registerTemplatePath("/template/elementui/element/accountingNum/accounting_num.ftl");
        // 注册当前注册组件的双向绑定参数
        data = node.getInstanceKey() + "DataShow";
        ref = node.getInstanceKey() + "Ref";
        node.addRenderParam("triggers", triggers);
        node.addRenderParam("placeholder", node.getProps().get("placeholder"));
        node.addRenderParam("id", node.getInstanceKey());
        // These helpers rely on data and ref having been assigned just above.
        renderAttrs(node, ctx);
        renderMounted(node, ctx);
        renderData(node, ctx);
    }

    /**
     * 渲染data
     *
     * @param node
     * @param ctx
     */

    private void renderData(LcdpComponent node, Ctx ctx) throws LcdpException {
        ctx.addData(data + ": '',");
        Map<String, Object> params = new HashMap<>(8);
        params.put("bindData",data);
        params.put("bindRef",ref);
        //双向绑定时需要计算属性绑定v-model值
        String realData = RenderVModelUtil.renderDataItemDataOrComputed(node, ctx, CodeSuffix._DATA.getType(),null,null);
        node.addRenderParam("bindRealData",realData);
        params.put("bindRealData",realData);
        // Generates a one-argument method named instance key plus Input, e.g. amount1Input(value),
        // from the input template using bindData, bindRef and bindRealData.
        ctx.addMethod(node.getInstanceKey() + "Input", Collections.singletonList("value"), RenderUtil.renderTemplate("/template/elementui/element/accountingNum/accounting_num_input.ftl", params));
        node.addRenderParam("bindData", data);
    }

    /**
     * 渲染attr
     *
     * @param node
     * @param ctx
     */
    private void renderAttrs(LcdpComponent node, Ctx ctx) {
        node.addAttr("ref", ref);
        DealFormDataVisitor dealFormDataVisitor=new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(node,ctx);
    }

    /**
     * 渲染mounted
     *
     * @param node
     * @param ctx
     */
    private void renderMounted(LcdpComponent node, Ctx ctx) {
        DealFormDataVisitor dealFormDataVisitor=new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(node, ctx);
        // 增加当该组件存在readonly属性时渲染自定义readonly css样式
        if (node.getProps().get("readonly") != null) {
            String instanceKey = node.getInstanceKey();
            String isReadonly = instanceKey + "Readonly";
            // The class is toggled at runtime by a property named instance key plus Readonly, e.g.
            // amount1Readonly.
            node.addAttr(":class", isReadonly + " ? 'jxd_ins_elAccountingNumReadonly' : ''");
        }
    }

}
