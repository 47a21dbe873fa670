/*
 * Generates a horizontal divider: registers its template, sets the hidden flags from props, then
 * renders reference data.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

import java.util.Map;

/**
 * 分隔符组件
 *
 *
 */
public class HorizontalLineVoidVisitor  implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/horizontalLine/horizontal_line.ftl");

        this.renderAttrs(lcdpComponent,ctx);
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> props = lcdpComponent.getProps();
        // A non-empty hidden prop becomes a data field holding the prop's raw text: key "hr1" with
        // hidden true yields "hr1Hidden: true" and hid "hr1Hidden".
        if(ToolUtil.isNotEmpty(props.get("hidden"))){
            lcdpComponent.addRenderParam("isHidden",true);
            lcdpComponent.addRenderParam("hid",lcdpComponent.getInstanceKey()+"Hidden");
            ctx.addData(lcdpComponent.getInstanceKey()+"Hidden: "+props.get("hidden"));
        }else{
            // Empty or missing hidden sets only isHidden false; no data field or hid param is
            // added.
            lcdpComponent.addRenderParam("isHidden",false);
        }

    }
}
