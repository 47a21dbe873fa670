/*
 * Generates a Vant cascader. After the template, id, optional title and shared instance attributes
 * are set, it resolves the bound value expression. It then adds a hidden popup flag and the raw
 * options as page data, plus two computed properties. Both computed templates receive only id and
 * bindData and derive the option tree and the display text from them.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 级联选择器：值绑定在 key+fieldValue，选项（id/value/label/parentId 的平铺数组）在 key+Data
 */
public class CascaderVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 注册模板
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/cascader/vant_cascader.ftl");
        String id = lcdpComponent.getInstanceKey();
        lcdpComponent.addRenderParam("id", id);
        Object title = lcdpComponent.getProps().get("title");
        if (ToolUtil.isNotEmpty(title)) {
            lcdpComponent.addRenderParam("title", title.toString());
        }
        // 处理公共属性（禁用、只读、隐藏、占位）
        new DealVantDataUtil().dealInstanceAttr(lcdpComponent, ctx);
        // 绑定值
        String bindData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "fieldValue", null, null);
        // The resolved expression is used twice: as the bindData render param here, and as a
        // parameter for both computed templates below.
        lcdpComponent.addRenderParam("bindData", bindData);
        // 弹出层与选项
        ctx.addData(id + "Show: false");
        Object options = lcdpComponent.getProps().get("options");
        // Options are inserted verbatim as a script literal. With no options, the entry is an
        // empty array.
        ctx.addData(id + CodeSuffix._DATA.getType() + ": " + (ToolUtil.isNotEmpty(options) ? options : "[]"));
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("bindData", bindData);
        // 平铺选项转为树，选中值转为显示文本
        ctx.addComputed(id + "Options", RenderUtil.renderTemplate("/template/mobileui/vant/cascader/cascader_options.ftl", params));
        ctx.addComputed(id + "ShowValue", RenderUtil.renderTemplate("/template/mobileui/vant/cascader/cascader_show_value.ftl", params));
    }
}
