/*
 * Generates a text component whose output passes through a per-instance format filter. renderData
 * renders the data template from the bound render parameters and binds the text through
 * RenderVModelUtil, with a quoted default. renderMethod appends the instance's filter to any
 * existing format expression. It also registers the filter from the number and date formats and a
 * chosen text.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文本格式化组件渲染器
 */
public class ElFormatVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/format/format.ftl");
        // 处理属性
        renderAttrs(lcdpComponent, ctx);
        // 处理data 数据
        renderData(lcdpComponent, ctx);
        // 处理过滤器方法
        renderMethod(lcdpComponent, ctx);
    }

    /**
     * 渲染文本格式化属性
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
    }

    /**
     * 渲染文本格式化Data数据
     *
     * @throws LcdpException
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The data template is rendered from the bound render parameters before bindData is set
        // below, and its output is added to Ctx at the end of the method.
        String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/format/format_data.ftl", lcdpComponent.getRenderParamsToBind());
        String valueData;
        // The text prop becomes a quoted default, so Hello becomes 'Hello'; a missing text falls
        // back to the empty literal ''.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("text"))) {
            valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(),
                    null, "'" + lcdpComponent.getProps().get("text") + "'");
        } else {
            valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, "''");
        }
        lcdpComponent.addRenderParam("bindData", valueData);
        ctx.addData(dataArrayStr);
    }

    /**
     * 渲染文本format 过滤器方法
     *
     * @throws Exception
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        params.put("numberFmt", lcdpComponent.getProps().get("numberFmt"));
        params.put("dateFmt", lcdpComponent.getProps().get("dateFmt"));
        // textOld replaces text only when it is non-empty and at least one of numberFmt or dateFmt
        // is set; otherwise the current text is used.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("textOld")) && (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("numberFmt")) || ToolUtil.isNotEmpty(lcdpComponent.getProps().get("dateFmt")))) {
            params.put("text", lcdpComponent.getProps().get("textOld"));
        } else {
            params.put("text", lcdpComponent.getProps().get("text"));
        }
        // An existing format expression keeps its content and gets this filter chained after it:
        // "x" becomes "x | key1format(that)". Without one, the expression starts with " | ".
        if (ToolUtil.isNotEmpty(lcdpComponent.getRenderParams().get("format"))) {
            lcdpComponent.addRenderParam("format", lcdpComponent.getRenderParams().get("format") + " | " + lcdpComponent.getInstanceKey() + "format(that)");
        } else {
            lcdpComponent.addRenderParam("format", " | " + lcdpComponent.getInstanceKey() + "format(that)");
        }
        // The filter is declared with two parameters, value and that, matching the "(that)"
        // argument in the format expression above.
        List<String> selectRow = new ArrayList<>();
        selectRow.add("value");
        selectRow.add("that");
        // The filter name instanceKey + "format" has to match the name written into the format
        // render parameter above.
        ctx.addFilter(lcdpComponent.getInstanceKey() + "format", selectRow,
                RenderUtil.renderTemplate("template/elementui/element/format/format_filter.ftl", params));

    }

}
