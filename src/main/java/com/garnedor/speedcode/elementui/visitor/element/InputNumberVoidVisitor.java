/*
 * Prepares a number-input component. It registers its template with triggers and placeholder, then
 * adds a ref and form attributes, form mount handling and a readonly class binding. Finally it
 * binds the value with v-model. The data item's default comes from defaults.value, falling back to
 * the two-quote literal ''. The .number modifier is used only when valueType is exactly "number".
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.List;

/**
 * 渲染el_inputNumber组件
 *
 */
public class InputNumberVoidVisitor implements VoidVisitor {
    /**
     * The template and params are set first. Attributes, mount logic and the data binding then
     * follow, each adding to the same component and context.
     */
    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        // 获取组件触发事件
        List<String> triggers = component.getTriggers();

        // 注册模板
        component.registerTemplatePath("/template/elementui/element/inputNumber/el_inputNumber.ftl");
        // 加入渲染参数
        component.addRenderParam("triggers", triggers);
        // 加入渲染参数
        component.addRenderParam("placeholder",component.getProps().get("placeholder"));
        // 渲染组件属性
        renderAttrs(component, ctx);
        // 渲染生命周期钩子
        renderMounted(component, ctx);
        // 渲染绑定的数据源
        renderData(component, ctx);
    }

    /**
     * 渲染组件属性
     *
     * @param container
     * @param ctx
     */
    private void renderAttrs(LcdpComponent container, Ctx ctx) {
        container.addAttr("ref", container.getInstanceKey() + "Ref");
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
            // Example: key num1 yields :class="num1Readonly ? 'jxd_ins_elInputNumberReadonly' :
            // ''".
            container.addAttr(":class", isReadonly + " ? 'jxd_ins_elInputNumberReadonly' : ''");
        }
    }

    /**
     * 渲染绑定的数据源
     *
     * @param container
     * @param ctx
     * @throws LcdpException
     */
    private void renderData(LcdpComponent container, Ctx ctx) throws LcdpException {
        String defaultValue;
        // The defaults prop must be a JSONObject or null; any other type throws ClassCastException
        // at this cast.
        JSONObject defaults = (JSONObject) container.getProps().get("defaults");
        if (ToolUtil.isEmpty(defaults) || ToolUtil.isEmpty(defaults.get("value"))) {
            // Two single quotes, so the generated data item starts as an empty string literal.
            defaultValue = "''";
        } else {
            // getString turns the stored value into text, e.g. a number 5 becomes "5" in the
            // generated code.
            defaultValue = defaults.getString("value");
        }
        // A missing valueType becomes the text "null" through String.valueOf. That falls through
        // to the plain v-model branch.
        String valueType = String.valueOf(container.getProps().get("valueType"));
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(container, ctx, CodeSuffix._DATA.getType(), null, defaultValue);
        // Example: valueType "number" emits v-model.number, which casts input to a number. Any
        // other value emits the standard v-model prefix.
        if (ToolUtil.isNotEmpty(valueType) && "number".equals(valueType)) {
            container.addAttr("v-model.number", valueData);
        } else {
            container.addAttr(CodePrefix._V_MODEL.getType(), valueData);
        }
    }
}
