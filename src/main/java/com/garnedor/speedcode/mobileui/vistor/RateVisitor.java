/*
 * Renders a vant-style rating component: visit registers the rate template and fills its render
 * parameters, then renderData turns those parameters into data entries on the shared context. The
 * call order matters because renderData renders a second template from the parameters already
 * bound on the component, so every addRenderParam must come before it. Optional props are emitted
 * only when non-empty, each keyed by the instance key so several rate instances on one page get
 * distinct data names.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.List;

/**
 * vant样式的评价组件渲染类
 *
 */
public class RateVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<String> triggers = lcdpComponent.getTriggers();
        //注册文件
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/rate/mobile_rate.ftl");
        lcdpComponent.addRenderParam("triggers",triggers);
        lcdpComponent.addRenderParam("id",lcdpComponent.getInstanceKey());
        // "normal" is bound only when non-empty, so the template sees no such parameter at all for
        // an empty value rather than an empty one.
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("normal"))){
            lcdpComponent.addRenderParam("normal",lcdpComponent.getProps().get("normal"));
        }
        // 字段渲染
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx,CodeSuffix._DATA.getType(),null,"0");
        lcdpComponent.addRenderParam("bindData", valueData);
        // Must run last: it renders with getRenderParamsToBind, which only holds what was added
        // above.
        renderData(lcdpComponent, ctx);
    }

    private void renderData(LcdpComponent lcdpComponent,Ctx ctx) throws Exception {
        // The rendered data fragment is added as a context data entry ahead of the per-prop
        // entries below.
        String dataArrayStr = RenderUtil.renderTemplate("template/mobileui/vant/rate/rate_data.ftl", lcdpComponent.getRenderParamsToBind());
        ctx.addData(dataArrayStr);

        // Text props are wrapped in single quotes, e.g. instance key "rate1" with size 20 yields
        // rate1size:'20'.
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("size"))){
            ctx.addData(lcdpComponent.getInstanceKey()+"size:"+"'"+lcdpComponent.getProps().get("size")+"'");
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("count"))){
            ctx.addData(lcdpComponent.getInstanceKey()+"count:"+"'"+lcdpComponent.getProps().get("count")+"'");
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("gutter"))){
            ctx.addData(lcdpComponent.getInstanceKey()+"gutter:"+"'"+lcdpComponent.getProps().get("gutter")+"'");
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("voidIcon"))){
            ctx.addData(lcdpComponent.getInstanceKey()+"voidIcon:"+"'"+lcdpComponent.getProps().get("voidIcon")+"'");
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("icon"))){
            ctx.addData(lcdpComponent.getInstanceKey()+"icon:"+"'"+lcdpComponent.getProps().get("icon")+"'");
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("color"))){
            ctx.addData(lcdpComponent.getInstanceKey()+"color:"+"'"+lcdpComponent.getProps().get("color")+"'");
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("disabledColor"))){
            ctx.addData(lcdpComponent.getInstanceKey()+"disabledColor:"+"'"+lcdpComponent.getProps().get("disabledColor")+"'");
        }
        // These values are appended unquoted, so rate1 with allowHalf true yields
        // rate1allowHalf:true as a literal rather than a string.
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("allowHalf"))){
            ctx.addData(lcdpComponent.getInstanceKey()+"allowHalf:"+lcdpComponent.getProps().get("allowHalf"));
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("touchable"))){
            ctx.addData(lcdpComponent.getInstanceKey()+"touchable:"+lcdpComponent.getProps().get("touchable"));
        }
        // Unlike the props above, these three keys are capitalised after the instance key, e.g.
        // rate1Disabled:true.
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("disabled"))){
            ctx.addData(lcdpComponent.getInstanceKey()+"Disabled:"+lcdpComponent.getProps().get("disabled"));
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("readonly"))){
            ctx.addData(lcdpComponent.getInstanceKey()+"Readonly:"+lcdpComponent.getProps().get("readonly"));
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("hidden"))){
            ctx.addData(lcdpComponent.getInstanceKey()+"Hidden:"+lcdpComponent.getProps().get("hidden"));
        }
    }
}
