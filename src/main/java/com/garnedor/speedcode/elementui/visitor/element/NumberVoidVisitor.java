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
 * <p>
 * 数字输入框 渲染类
 * </p>
 */
public class NumberVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //元件模版
        lcdpComponent.registerTemplatePath("/template/elementui/element/number/el_number.ftl");
        List<String> triggers = lcdpComponent.getTriggers();
        lcdpComponent.addRenderParam("triggers", triggers);
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("placeholder", lcdpComponent.getProps().get("placeholder"));
        renderAttrs(lcdpComponent, ctx);
        renderMounted(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
    }

    /**
     * 渲染 属性 的模板
     *
     * @param lcdpComponent {@link LcdpComponent} 当前组件
     * @param ctx           {@link Ctx} 当前上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 关联表单多表单配置
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 渲染 mounted 的模板
     *
     * @param lcdpComponent {@link LcdpComponent} 当前组件
     * @param ctx           {@link Ctx} 当前上下文
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) {
        // 关联表单多表单配置
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(lcdpComponent, ctx);
    }

    /**
     * 渲染 data 字段的模板
     *
     * @param lcdpComponent {@link LcdpComponent} 当前组件
     * @param ctx           {@link Ctx} 当前上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // props "defaults" must be a JSONObject or absent, otherwise the cast fails.
        JSONObject defaults = (JSONObject) lcdpComponent.getProps().get("defaults");
        // When defaults is non-empty, isDefaultValue as a Boolean switches the default on. A
        // missing entry counts as off.
        boolean isOpenDefaultValue = ToolUtil.isNotEmpty(defaults) && Boolean.TRUE.equals(defaults.get("isDefaultValue"));
        boolean isConfigdefaultValue = ToolUtil.isNotEmpty(defaults) && ToolUtil.isNotEmpty(defaults.get("value"));
        String defaultValue;
        if (!ToolUtil.isEmpty(defaults) && isOpenDefaultValue && isConfigdefaultValue) {
            // The value is wrapped in single quotes, so it becomes a string literal: 5 yields '5'.
            defaultValue = "'" + defaults.get("value") + "'";
        } else {
            // Used when defaults is missing, the default is switched off, or no value is set.
            defaultValue = " undefined ";
        }
        // The v-model expression is built from the data suffix, with defaultValue as its initial
        // value.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, defaultValue);

        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);
    }
}
