/*
 * Generates a Vant checkbox group. It sets the template, id and a ref, then applies shared
 * instance attributes. It binds the selected values and adds page data for the options and an
 * empty CheckedData array.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

/**
 * 多选框组：选中值（数组）绑定在 key+Data，选项（name/value）在 key+Options
 */
public class CheckBoxGroupVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 注册模板
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/checkBoxGroup/vant_checkBoxGroup.ftl");
        String id = lcdpComponent.getInstanceKey();
        lcdpComponent.addRenderParam("id", id);
        // For key cb1, the ref is cb1Ref.
        lcdpComponent.addAttr("ref", id + "Ref");
        Object display = lcdpComponent.getProps().get("display");
        // display reaches the template only when the prop is set.
        if (ToolUtil.isNotEmpty(display)) {
            lcdpComponent.addRenderParam("display", display.toString());
        }
        // 处理公共属性（禁用、只读、隐藏）
        new DealVantDataUtil().dealInstanceAttr(lcdpComponent, ctx);
        // 绑定值，默认空数组
        String bindData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, "[]");
        lcdpComponent.addRenderParam("bindData", bindData);
        Object options = lcdpComponent.getProps().get("options");
        // The options prop is inserted verbatim as a script literal. With none, the entry is an
        // empty array.
        ctx.addData(id + CodeSuffix._OPTION.getType() + ": " + (ToolUtil.isNotEmpty(options) ? options : "[]"));
        // 清空值时一并清空的选中数据
        ctx.addData(id + "CheckedData: []");
    }
}
