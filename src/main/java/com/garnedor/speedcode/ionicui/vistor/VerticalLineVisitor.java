/*
 * Renders an Ionic divider line. visit registers the template, and renderAttrs sets up visibility
 * params from the hidden prop. Reference data is then handled, and renderData binds data when the
 * component is a set-reference not bound to a list.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @description 分割线
 */
@Component
public class VerticalLineVisitor implements VoidVisitor {



    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        component.registerTemplatePath("/template/ionicui/ionic/vertical/ionic_verticalLine.ftl");

        // 渲染Attr
        renderAttrs(component, ctx);

        // 解析引用组件数据
        IonicReferenceUtil.renderReferenceData(component, ctx);

        // 赋值引用数据
        renderData(component, ctx);
    }

    private void renderAttrs(LcdpComponent component, Ctx ctx) {
        Map<String, Object> props = component.getProps();
        // A non-empty hidden value switches on a per-component visibility field: isHidden true,
        // and hid naming the field, e.g. line1Hidden. It also adds a data entry such as
        // line1Hidden: true, with the prop value written as it stands.
        if (ToolUtil.isNotEmpty(props.get("hidden"))) {
            component.addRenderParam("isHidden", true);
            component.addRenderParam("hid", component.getInstanceKey() + "Hidden");
            ctx.addData(component.getInstanceKey() + "Hidden: " + props.get("hidden"));
        } else {
            // 默认显示
            component.addRenderParam("isHidden", false);
        }
    }

    private void renderData(LcdpComponent component, Ctx ctx) {
        // 是引用组件, 绑定数据
        if (ComponentBindUtil.isSetReference(component) && !IonicReferenceUtil.isBindList(component)) {
            component.addRenderParam("bindData", component.getInstanceKey() + CodeSuffix._DATA.getType());
        }
    }

}
