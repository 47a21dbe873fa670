/*
 * Configures a dialog component for the page generator. visit registers the dialog template and
 * passes the instance key (as id) and the triggers to it. renderData then declares the page data
 * fields the dialog reads: its close button, closing by outside click, and its visibility. It also
 * sets the title text and the page class params. renderAttrs adds a ref. Each data field name is
 * the instance key plus a suffix, so every dialog on a page gets its own fields.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSONArray;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<String> triggers = lcdpComponent.getTriggers();

        //使用的模板片段
        lcdpComponent.registerTemplatePath("/template/elementui/element/dialog/dialog.ftl");

        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("triggers", triggers);

        this.renderData(lcdpComponent, ctx);
        this.renderAttrs(lcdpComponent, ctx);
    }



    //渲染弹窗数据
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> params = new HashMap<>();
        // String.valueOf turns a missing text prop into "null".
        String text =String.valueOf(lcdpComponent.getProps().get("text"));
        // These casts throw ClassCastException if a prop holds something other than a Boolean,
        // such as the text "true".
        Boolean showClose = (Boolean)lcdpComponent.getProps().get("showClose");
        //点击画布外是否可以关闭
        Boolean isClickClose = (Boolean)lcdpComponent.getProps().get("isClickClose");
        //是否可以拉伸
        Boolean isResizing = (Boolean) lcdpComponent.getProps().get("isResizing");
        // The null check keeps auto-unboxing from throwing when isResizing is unset.
        if (ToolUtil.isNotEmpty(isResizing) && isResizing) {
            // Only an explicit true enables dragging. False or an unset prop leaves the attribute
            // off.
            lcdpComponent.addAttr("v-dialog-drag", null);
        }
        // Gives entries such as dlg1ShowClose:true. An unset prop becomes dlg1ShowClose:null.
        ctx.addData(lcdpComponent.getInstanceKey() + "ShowClose:" + showClose);
        ctx.addData(lcdpComponent.getInstanceKey() + "IsClickClose:" + isClickClose);
        lcdpComponent.addRenderParam("text", text);


        JSONArray components = null;
        params.put("id", lcdpComponent.getInstanceKey());
        params.put("relateInsInputFields", components);
        // With page "home" and key "dlg1" this gives "home_dlg1".
        lcdpComponent.addRenderParam("pageIdClass", ctx.getPageName() + "_" + lcdpComponent.getInstanceKey());
        // pageClass is the bare page name, next to the per-instance pageIdClass above.
        lcdpComponent.addRenderParam("pageClass", ctx.getPageName());
        String instanceKey = lcdpComponent.getInstanceKey();
        // The dialog always starts hidden: dlg1Show: false.
        ctx.addData(instanceKey + "Show: false");
    }

    //渲染属性
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // For key dlg1 the ref is dlg1Ref.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
    }
}
