/*
 * Prepares a text-input component. It registers the input template with triggers and placeholder,
 * then adds a ref and an input type, plus form attributes, form mount handling and a readonly
 * class. It binds the value with v-model last. A select prop of "password" turns on the password
 * toggle. Any other value is stored as a data entry that the :type attribute reads.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.List;

/**
 * 渲染Input组件
 */
public class InputVoidVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        // 获取组件触发事件
        List<String> triggers = component.getTriggers();

        // 注册模板
        component.registerTemplatePath("/template/elementui/element/input/el_input.ftl");
        // 加入渲染参数
        component.addRenderParam("triggers", triggers);
        // 加入渲染参数
        component.addRenderParam("placeholder",component.getProps().get("placeholder"));
        // 渲染组件属性
        renderAttrs(component, ctx);
        // 渲染生命周期钩子
        renderMounted(component, ctx);

        // 渲染v-model
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(component, ctx, CodeSuffix._DATA.getType(), null, null);
        // The v-model binding is added after all other attributes. It has no default value, unlike
        // the number input.
        component.addAttr(CodePrefix._V_MODEL.getType(), valueData);
    }


    /**
     * 渲染组件属性
     *
     * @param container
     * @param ctx
     */
    private void renderAttrs(LcdpComponent container, Ctx ctx) {
        container.addAttr("ref", container.getInstanceKey() + "Ref");
        // 设置输入框类型
        if (container.getProps().get("select").equals("password")){
            // The password case adds no <key>Type data entry, so :type is not bound.
            container.addAttr(":show-password", "true");
        }else{
            container.addAttr(":type", container.getInstanceKey() + "Type");
            // Example: key input1 with select "text" adds data input1Type:'text', and :type reads
            // input1Type.
            ctx.addData(container.getInstanceKey() + "Type:" + "'" + container.getProps().get("select") + "'");
        }
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(container, ctx);
    }

    /**
     * 渲染生命周期钩子
     *
     * @param container
     * @param ctx
     */
    private void renderMounted(LcdpComponent container, Ctx ctx) {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(container, ctx);

        // 添加readonly的判断
        if(container.getProps().get("readonly") != null){
            String instanceKey = container.getInstanceKey();
            String isReadonly = instanceKey + "Readonly";
            container.addAttr(":class", isReadonly + " ? 'jxd_ins_elInputReadonly' : ''");
        }
    }
}
