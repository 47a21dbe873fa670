/*
 * Generates an Ionic counter component. visit registers its template and renders shared instance
 * attributes, then asks the component's "value" visitor for the bound value expression. It
 * registers two watchers that pass a new value between a display variable and that real value.
 * renderData then declares the display variable and, unless the component is set from a reference,
 * the plain data variable. Both watchers are rendered from one params map, so every key they read
 * is put into it before either template is rendered.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * IONIC 组件 计数器
 *
 *
 */
public class AccountingNumVoidVisitor implements VoidVisitor {


    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/accountingNum/ionic_accountingNum.ftl");
        renderAttrs(lcdpComponent, ctx);
        String data = lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
        String changeMethodName = lcdpComponent.getInstanceKey() + "OnChange";
        Map<String,Object> params = new HashMap<>(8);
        params.put("bindData", data+"Show");
        params.put("bindRef", lcdpComponent.getInstanceKey() + "Ref");
        // Both watchers take a single parameter named newValue.
        ArrayList<String>  args = new ArrayList<>();
        args.add("newValue");



        // The cast assumes the visitor provided under the key "value" is a ValueVisitor. It is
        // visited first so that getValue can return the expression for this component.
        ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
        valueVisitor.visit(lcdpComponent,ctx,null);

        // The first five characters of the value expression are dropped before it is used as the
        // watch target and as bindRealData; a value shorter than five characters would make
        // substring throw.
        params.put("bindRealData", valueVisitor.getValue(null).substring(5));
        ctx.addWatch("'"+valueVisitor.getValue(null).substring(5)+"'", args,RenderUtil.renderTemplate("/template/ionicui/ionic/accountingNum/accountingNumWatchData.ftl", params));

        ctx.addWatch(data+"Show", args, RenderUtil.renderTemplate("/template/ionicui/ionic/accountingNum/accountingNumWatch.ftl", params));

        lcdpComponent.addRenderParam("bindData", data+"Show");
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
    }

    /**
     * 处理属性
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {

        // 渲染i-i18nOld、ref属性、check属性等以及biz属性
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent, ctx);

    }

    /**
     * 处理数据
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        if (!IonicReferenceUtil.isBindList(lcdpComponent)) {
            // The ref is passed to the template only when the component is not bound to a list.
            lcdpComponent.addRenderParam("bindRef", lcdpComponent.getInstanceKey() + "Ref");
        }
       ctx.addData(lcdpComponent.getInstanceKey() + "DataShow: '',");
        String referCol = IonicReferenceUtil.getSetReferenceCol(lcdpComponent, ctx);
        // The plain data variable is skipped in two cases: a non-empty set-reference column exists
        // and the component is not a get reference, or the component is a set reference.
        if ((ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(lcdpComponent))
                || ComponentBindUtil.isSetReference(lcdpComponent)) {
            return;
        }
        ctx.addData(lcdpComponent.getInstanceKey() + "Data: '' ,");
    }

}
