/*
 * Turns a notice-bar component into render input for a vant mobile template. visit registers the
 * template, passes the trigger names, instance key, text prop and a bound data value as render
 * params, then turns close and replay triggers into boolean flags, and finally writes per-instance
 * data entries into the Ctx. Every data entry name starts with the instance key, so entries from
 * several bars in one Ctx do not collide. The trigger list is edited in place.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.List;

/**
 * 通知栏 vant(移动端)解析类
 *
 */
public class NoticeBarVisitor implements  VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<String> triggers = lcdpComponent.getTriggers();
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/noticeBar/mobile_noticeBar.ftl");
        lcdpComponent.addRenderParam("triggers", triggers);
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("text", lcdpComponent.getProps().get("text"));

        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx,CodeSuffix._DATA.getType(), null, null);
        lcdpComponent.addRenderParam("bindData", valueData);

        removeTrigger(lcdpComponent,ctx);

        renderData(lcdpComponent,ctx);
    }

    private void renderData(LcdpComponent lcdpComponent,Ctx ctx) throws Exception{
        // Entry names are the instance key joined directly to the prop name; with key "nb1" and
        // text "Hi" this adds "nb1text:'Hi'".
        ctx.addData(lcdpComponent.getInstanceKey() + "text:" + "'" + lcdpComponent.getProps().get("text") + "'");
        // Optional props are written only when non-empty, and their values are unquoted, so they
        // go out as raw literals; disabled true gives "nb1disabled:true".
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("disabled"))){
            ctx.addData(lcdpComponent.getInstanceKey() + "disabled:" + lcdpComponent.getProps().get("disabled"));
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("hidden"))){
            // The capital "Hidden" must match the v-show expression on the next line, which shows
            // the bar only while this flag is false.
            ctx.addData(lcdpComponent.getInstanceKey() + "Hidden:" + lcdpComponent.getProps().get("hidden"));
            lcdpComponent.addAttr("v-show","!"+ lcdpComponent.getInstanceKey() + "Hidden");
        }
        // mode, leftIcon and delay are always written and always quoted, so delay reaches the data
        // block as a string literal.
        ctx.addData(lcdpComponent.getInstanceKey() + "mode:" +  "'" + lcdpComponent.getProps().get("mode") + "'");
        ctx.addData(lcdpComponent.getInstanceKey() + "leftIcon:" + "'" + lcdpComponent.getProps().get("leftIcon") + "'");
        ctx.addData(lcdpComponent.getInstanceKey() + "delay:" + "'" + lcdpComponent.getProps().get("delay") + "'");
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("speed"))){
            ctx.addData(lcdpComponent.getInstanceKey() + "speed:" + lcdpComponent.getProps().get("speed"));
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("scrollable"))){
            ctx.addData(lcdpComponent.getInstanceKey() + "scrollable:" + lcdpComponent.getProps().get("scrollable"));
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("wrapable"))){
            ctx.addData(lcdpComponent.getInstanceKey() + "wrapable:" + lcdpComponent.getProps().get("wrapable"));
        }
    }

    private void removeTrigger(LcdpComponent lcdpComponent,Ctx ctx){
        List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            // Walking backwards means a removal only shifts entries that have already been
            // checked.
            for (int i = triggers.size() - 1; i >= 0; i--) {
                if("close".equals(triggers.get(i).getName())){
                    lcdpComponent.addRenderParam("close",true);
                    triggers.remove(triggers.get(i));
                }
                // 当前项可能已被移除
                if(i < triggers.size()){
                    // The size check above stops a read past the end. With triggers [replay,
                    // close], i=1 removes close and leaves size 1, so the check is skipped; then
                    // i=0 removes replay, so both flags are set.
                    if("replay".equals(triggers.get(i).getName())){
                        lcdpComponent.addRenderParam("replay",true);
                        triggers.remove(triggers.get(i));
                    }
                }
            }
        }
    }
}
