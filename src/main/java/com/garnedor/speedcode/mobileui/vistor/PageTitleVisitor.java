/*
 * Turns a page-title component into render input for a vant mobile template. visit registers the
 * template. renderAttrs then adds a ref, the instance attributes, the size and the optional
 * right-side icon and text. renderData binds the title value and the left-side data, and
 * renderMethod adds a left-click method plus a mounted hook that can replace the title from the
 * route's pageTitle query. removeTrigger runs last: a clickRight trigger becomes a flag and the
 * component's trigger list is emptied. The Ctx collects the data entries, method and mounted code
 * produced here.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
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

/**
 * 页面标题 vant(移动端)解析类
 *
 */
public class PageTitleVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<String> triggers = lcdpComponent.getTriggers();
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/pageTitle/vant_pageTitle.ftl");
        renderAttrs(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
        removeTrigger(lcdpComponent,ctx);
    }

    /**
     * 页面标题  DOM解析
     */
    private void renderAttrs(LcdpComponent lcdpComponent,Ctx ctx){
        // The ref name is the instance key plus "Ref", for example "pt1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealVantDataUtil dealVantDataUtil = new DealVantDataUtil();
        dealVantDataUtil.dealInstanceAttr(lcdpComponent,ctx);
        Map<String, Object> props = lcdpComponent.getProps();
        Object isShowRight = props.get("isShowRight");

        lcdpComponent.addRenderParam("width",lcdpComponent.getWidth());
        lcdpComponent.addRenderParam("height",lcdpComponent.getHeight());

        // The right side is enabled only when isShowRight's string form is exactly "true", so a
        // Boolean true and the string "true" both pass. Any other value leaves rightIcon and
        // rightText unused.
        if (ToolUtil.isNotEmpty(isShowRight) && "true".equals(isShowRight.toString())){
            lcdpComponent.addRenderParam("isShowRight", true);
            Object rightIcon = props.get("rightIcon");
            if (ToolUtil.isNotEmpty(rightIcon) && !"".equals(rightIcon.toString())){
                lcdpComponent.addRenderParam("rightIcon", rightIcon.toString());
            }
            Object rightText = props.get("rightText");
            if (ToolUtil.isNotEmpty(rightText) && !"".equals(rightText.toString())){
                // The template receives the name of a data entry, not the text. The text itself
                // goes into Ctx as, for example, "pt1RightText: 'Save',".
                lcdpComponent.addRenderParam("rightText", lcdpComponent.getInstanceKey() + "RightText");
                ctx.addData(lcdpComponent.getInstanceKey()+"RightText: '"+rightText.toString()+"',");
            }
        }
    }

    /**
     * 页面标题  data解析
     *
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> props = lcdpComponent.getProps();
        // The trimmed title, wrapped in single quotes, is passed as the default value. props must
        // contain title, because a null title would throw NullPointerException on toString.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx,CodeSuffix._DATA.getType(), null, "'"+props.get("title").toString().trim()+"'");
        lcdpComponent.addRenderParam("bindData", valueData);
        ctx.addData(lcdpComponent.getInstanceKey() + "leftText:" + "'" + props.get("leftText") + "'");
        // leftArrow is unquoted, so its value goes out as a raw literal such as true.
        ctx.addData(lcdpComponent.getInstanceKey() + "leftArrow:" + props.get("leftArrow"));
        // The bound expression is passed on so the mounted hook writes to the same value the
        // template displays.
        renderMethod(lcdpComponent, ctx,valueData);
    }

    /**
     * 页面标题  method,mounted解析
     *
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx,String bindData) throws Exception {
        // The template receives only the instance id, and the generated method takes no parameters
        // because the list stays empty.
        Map<String, Object> params = new HashMap<>();
        List<String> param = new ArrayList<>();
        params.put("id", lcdpComponent.getInstanceKey());
        // The method name is the instance key plus "onClickLeft", for example "pt1onClickLeft".
        ctx.addMethod(lcdpComponent.getInstanceKey() + "onClickLeft", param, RenderUtil.renderTemplate("/template/mobileui/vant/pageTitle/onClickLeft.ftl", params));
        // At mount time, a non-empty pageTitle query parameter is assigned to self.<bindData>,
        // overriding the quoted title default.
        ctx.addMounted("if (self.$route.query.hasOwnProperty('pageTitle') && self.$route.query.pageTitle !== '') {\n"
                +"self."+bindData+" = self.$route.query.pageTitle;\n      }");
    }

    private void removeTrigger(LcdpComponent lcdpComponent,Ctx ctx){
        List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            // Any clickRight trigger sets the flag; the other triggers are only skipped.
            for (Trigger trigger : triggers) {
                if ("clickRight".equals(trigger.getName())) {
                    lcdpComponent.addRenderParam("clickRight",true);
                }
            }
            // Clearing runs after the loop, because removing during a for-each would throw
            // ConcurrentModificationException. This empties the list of every trigger, not just
            // clickRight.
            triggers.clear();
        }
    }
}
