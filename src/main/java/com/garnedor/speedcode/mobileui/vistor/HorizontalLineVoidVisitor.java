/*
 * Generates a horizontal divider. It registers its template, then turns the `hidden` and
 * `borderBottomStyle` props into render params and, for `hidden`, a page data entry.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

/**
 * 水平分割线
 */
public class HorizontalLineVoidVisitor implements VoidVisitor {
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception{
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/horizontalLine/horizontal_line.ftl");
        renderAttrs(lcdpComponent, ctx);
    }

    /**
     * 组件参数渲染
     * @param lcdpComponent 根组件
     * @param ctx 全局对象容器
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // 组件传入参数
        Map<String, Object> props = lcdpComponent.getProps();
        // A set `hidden` prop creates the data entry `<instanceKey>Hidden` and passes that name to
        // the template as `hid`. For example, key line1 with hidden true adds "line1Hidden: true".
        if (ToolUtil.isNotEmpty(props.get("hidden"))) {
            lcdpComponent.addRenderParam("isHidden", true);
            lcdpComponent.addRenderParam("hid", lcdpComponent.getInstanceKey() + "Hidden");
            ctx.addData(lcdpComponent.getInstanceKey() + "Hidden: " + props.get("hidden"));
        } else {
            // `isHidden` is set on both branches, so the template always receives a boolean.
            lcdpComponent.addRenderParam("isHidden", false);
        }
        // `borderBottomStyle` is passed only when set; otherwise the template gets no value for
        // it.
        if (ToolUtil.isNotEmpty(props.get("borderBottomStyle"))) {
            lcdpComponent.addRenderParam("borderBottomStyle", props.get("borderBottomStyle"));
        }
    }
}
