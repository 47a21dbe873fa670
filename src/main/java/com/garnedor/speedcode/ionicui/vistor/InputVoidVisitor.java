/*
 * Generates an Ionic input: registers its template, sets the ref and type attributes plus shared
 * ones, renders reference data and the bound data entry, then turns any ionChange trigger into a
 * render flag.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;
import com.garnedor.speedcode.ionicui.utils.IonicRenderVModelUtil;

import java.util.List;

/**
 * IonicInput组件解析 类型输入组件负责处理type
 *
 */
public class InputVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //设定模板路径
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/input/ionic_input.ftl");

        // 渲染参数
        this.renderAttrs(lcdpComponent, ctx);
        //渲染生命周期参数
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);

        IonicRenderVModelUtil.renderData(lcdpComponent,ctx,null,"\"\"");

        // Any trigger named ionChange sets the ionChange flag, and duplicates just set it again;
        // the list from getTrigger is then emptied whatever names it held.
        List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            for (Trigger trigger : triggers) {
                if ("ionChange".equals(trigger.getName())) {
                    lcdpComponent.addRenderParam("ionChange",true);
                }
            }
            triggers.clear();
        }
    }

    /**
     * 渲染属性方法
     * @param lcdpComponent
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus "Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // A non-empty select prop becomes the type attribute via toString, e.g. select "number"
        // gives type "number".
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("select"))) {
            lcdpComponent.addAttr("type", lcdpComponent.getProps().get("select").toString());
        }
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent,ctx);

    }
}
