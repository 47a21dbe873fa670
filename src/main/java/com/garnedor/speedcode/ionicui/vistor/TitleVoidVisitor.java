/*
 * Renders an Ionic title component. visit registers the title template, applies the shared
 * instance attributes through DealIonicDataUtil, lets IonicReferenceUtil handle reference data,
 * then sets bindData. The binding choice follows the text visitor, except that a title with
 * neither kind of binding gets no data entry at all.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

import org.springframework.stereotype.Component;

/**
 * Ionic标题组件
 *
 */
@Component
public class TitleVoidVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        component.registerTemplatePath("/template/ionicui/ionic/title/ionic_title.ftl");

        // 渲染属性
        renderAttrs(component, ctx);

        // Reference data is processed before renderData, which then looks up the set-reference
        // column.
        IonicReferenceUtil.renderReferenceData(component, ctx);

        renderData(component, ctx);
    }

    /**
     * 渲染绑定数据
     * @param component
     * @param ctx
     * @throws Exception
     */
    private void renderData(LcdpComponent component, Ctx ctx) throws Exception {
        // 赋值引用列
        String referCol = IonicReferenceUtil.getSetReferenceCol(component, ctx);
        // Precedence: a non-empty set-reference column is used unless the component is also a
        // get-reference. Failing that, a set-reference component binds to "<instanceKey>Data",
        // e.g. title1Data.
        if (ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(component)) {
            component.addRenderParam("bindData", referCol);
        } else if (ComponentBindUtil.isSetReference(component)) {// 赋值引用组件
            // When neither branch applies, no bindData param is added and nothing goes into the
            // page data.
            component.addRenderParam("bindData", component.getInstanceKey() + "Data");
        }
    }

    private void renderAttrs(LcdpComponent component, Ctx ctx) {
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(component, ctx);
    }

}
