/*
 * Generates a mobile text label. It registers the label template, turns label props into render
 * parameters, adds a ref and the common instance attributes, and binds the displayed text as the
 * bindData render parameter. It also makes sure the page context holds the shared labelShow and
 * labelShowIsLt methods. Each of these is added only when the context lacks it, so any number of
 * labels share one copy.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.getTriggers();
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/label/vant_label.ftl");
        renderParam(lcdpComponent, ctx);
        renderAttrs(lcdpComponent,ctx);
        // This line requires a "text" prop, since toString is called on it. The default is that
        // text, trimmed, escaped and wrapped in single quotes; for example, "  Total " gives
        // 'Total'. This default is used when nothing is bound under the "text" suffix.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "text", null, "'" + ToolUtil.escapeSingleQuoted(lcdpComponent.getProps().get("text").toString().trim()) + "'");
        lcdpComponent.addRenderParam("bindData", valueData);
    }

    /**
     * 渲染属性
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref",lcdpComponent.getInstanceKey() + "Ref");
        // 处理实例属性
        DealVantDataUtil dealVantDataUtil =new DealVantDataUtil();
        dealVantDataUtil.dealInstanceAttr(lcdpComponent,ctx);
    }


    private void renderParam(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> props = lcdpComponent.getProps();
        if (ToolUtil.isNotEmpty(props.get("tabindex"))) {
            lcdpComponent.addRenderParam("tabindex", lcdpComponent.getProps().get("tabindex"));
        }
        if (ToolUtil.isNotEmpty(props.get("normal"))) {
            lcdpComponent.addRenderParam("normal", lcdpComponent.getProps().get("normal"));
        }
        //id
        lcdpComponent.addRenderParam("id",lcdpComponent.getInstanceKey());
        // The render parameter holds the name of a data field, and the data entry holds the prop
        // value followed by a comma. With key "label1" and isShear true, the entry is
        // "label1Shear:true,".
        if (ToolUtil.isNotEmpty(props.get("isShear"))) {
            lcdpComponent.addRenderParam("isShear", lcdpComponent.getInstanceKey()+"Shear");
            ctx.addData(lcdpComponent.getInstanceKey()+"Shear:" + props.get("isShear")+ ",");
        }
        // A showDate of "none" counts as off, as does an empty one.
        if(ToolUtil.isNotEmpty(props.get("showDate")) && !"".equals(props.get("showDate")) && !"none".equals(props.get("showDate").toString())){
            lcdpComponent.addRenderParam("showLabel",props.get("showDate").toString());
        }
        // Only the exact text "true" switches this option on. Any other value leaves the parameter
        // unset.
        if(ToolUtil.isNotEmpty(props.get("isAutoHeight")) && "true".equals(props.get("isAutoHeight").toString())){
            lcdpComponent.addRenderParam("isAutoHeight",true);
        }
        // startIndex and subLength are read only when isSubString is the text "true". Each is then
        // passed on as a string.
        if(ToolUtil.isNotEmpty(props.get("isSubString")) && "true".equals(props.get("isSubString").toString())){
            lcdpComponent.addRenderParam("isSubString",true);
            if(ToolUtil.isNotEmpty(props.get("startIndex"))){
                lcdpComponent.addRenderParam("startIndex",props.get("startIndex").toString());
            }
            if(ToolUtil.isNotEmpty(props.get("subLength"))){
                lcdpComponent.addRenderParam("subLength",props.get("subLength").toString());
            }
        }
        renderMethods(lcdpComponent,ctx);
    }

    private void renderMethods(LcdpComponent lcdpComponent,Ctx ctx) throws Exception {
        //全局方法 显示方法
        List<String> paramShow = new ArrayList<>();
        Map<String, Object> dataMap = new HashMap<>();
        paramShow.add("value");
        paramShow.add("type");
        paramShow.add("isSubString");
        paramShow.add("startIndex");
        paramShow.add("subLength");
        // Both shared templates are rendered with an empty model. The containsKey checks keep each
        // method to a single definition per context.
        if(!ctx.getMethods().containsKey("labelShow")){
            ctx.addMethod("labelShow", paramShow, RenderUtil.renderTemplate("template/mobileui/vant/label/label_show.ftl",dataMap));
        }
        List<String> paramsLt = new ArrayList<>();
        paramsLt.add("n" );
        //全局方法如果存在不生成
        if(!ctx.getMethods().containsKey("labelShowIsLt")){
            ctx.addMethod("labelShowIsLt", paramsLt, RenderUtil.renderTemplate("template/mobileui/vant/label/label_show_is_lt.ftl",dataMap));
        }
    }
}
