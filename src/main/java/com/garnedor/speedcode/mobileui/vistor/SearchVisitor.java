/*
 * Prepares a search box component for template rendering and records its per-instance data entries
 * in the shared context. visit registers the template, then passes the component's trigger list,
 * its instance key as the id, and the rendered bound-data expression as template parameters. It
 * then calls renderData, which appends one entry to the context per configured prop. Each entry is
 * prefixed with the instance key, so several search boxes on one page keep distinct names.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.List;

/**
 * Generates the mobile search box. It passes triggers, id and the bound data to the template and
 * adds per-instance data entries.
 */
public class SearchVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The trigger list is passed to the template exactly as the component returns it.
        List<String> triggers = lcdpComponent.getTriggers();
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/search/mobile_search.ftl");
        lcdpComponent.addRenderParam("triggers", triggers);
        //设置id
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        //数据渲染
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(
            lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        // The bound-data expression is built with the _DATA suffix and both optional arguments
        // left null, and is exposed to the template as bindData.
        lcdpComponent.addRenderParam("bindData", valueData);
        //data渲染
        renderData(lcdpComponent, ctx);
    }
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Text props are emitted inside single quotes; clearable and showAction are written
        // unquoted so they keep their literal value.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("align"))) {
            // For instance key search1 and align value left, the entry becomes
            // search1align:'left'.
            ctx.addData(lcdpComponent.getInstanceKey()+"align:'"+ToolUtil.escapeSingleQuoted(lcdpComponent.getProps().get("align"))+"'");
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("shape"))) {
            ctx.addData(lcdpComponent.getInstanceKey()+"shape:'"+ToolUtil.escapeSingleQuoted(lcdpComponent.getProps().get("shape"))+"'");
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("clearable"))) {
            // A clearable value of true yields search1clearable:true, which stays a boolean
            // literal in the output.
            ctx.addData(lcdpComponent.getInstanceKey()+"clearable:"+lcdpComponent.getProps().get("clearable"));
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("maxlength"))) {
            // maxlength is quoted, so a value of 10 is emitted as the string '10', not a number.
            ctx.addData(lcdpComponent.getInstanceKey()+"maxlength:'"+ToolUtil.escapeSingleQuoted(lcdpComponent.getProps().get("maxlength"))+"'");
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("showAction"))) {
            ctx.addData(lcdpComponent.getInstanceKey()+"showAction:"+lcdpComponent.getProps().get("showAction"));
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("placeholder"))) {
            ctx.addData(lcdpComponent.getInstanceKey()+"placeholder:'"+ToolUtil.escapeSingleQuoted(lcdpComponent.getProps().get("placeholder"))+"'");
        }
        // Disabled and Hidden are always emitted. When the prop is absent, string concatenation
        // writes "null".
        ctx.addData(lcdpComponent.getInstanceKey()+"Disabled:"+lcdpComponent.getProps().get("disabled"));
        ctx.addData(lcdpComponent.getInstanceKey()+"Hidden:"+lcdpComponent.getProps().get("hidden"));

    }
}
