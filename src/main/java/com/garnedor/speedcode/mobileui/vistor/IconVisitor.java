/*
 * Generates a vant icon. `visit` registers the template and passes triggers, id and the bound
 * value expression as render params. `renderData` then writes each set prop as a page data entry
 * named by the instance key followed by the prop name. `name`, `size`, `color` and `badge` are
 * written single-quoted, while `disabled`, `hidden` and `dot` are written raw. A set `hidden` prop
 * also adds a `v-show` that negates its data entry.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.List;

/**
 * 图标
 */
public class IconVisitor implements VoidVisitor {


    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        //触发器
        List<String> triggers = lcdpComponent.getTriggers();
        //注册模版路径
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/icon/mobile_icon.ftl");
        lcdpComponent.addRenderParam("triggers", triggers);
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        lcdpComponent.addRenderParam("bindData", valueData);
        renderData(lcdpComponent, ctx);
    }

    /**
     * 组件数据处理
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     * @throws Exception
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 组件是否禁用
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("disabled"))) {
            // The key and prop name are joined with no separator. For example, key icon1 with
            // disabled true gives "icon1disabled:true".
            ctx.addData(lcdpComponent.getInstanceKey() + "disabled:" + lcdpComponent.getProps().get("disabled"));
        }
        //组件是否显示
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("hidden"))) {
            ctx.addData(lcdpComponent.getInstanceKey() + "Hidden:" + lcdpComponent.getProps().get("hidden"));
            // For key icon1, `v-show` becomes !icon1Hidden, which reads the entry added just
            // above.
            lcdpComponent.addAttr("v-show", "!" + lcdpComponent.getInstanceKey() + "Hidden");
        }
        //图标名称
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("name"))) {
            // Written in quotes as a string. For example, name star gives "icon1name:'star'".
            ctx.addData(lcdpComponent.getInstanceKey() + "name:'"+lcdpComponent.getProps().get("name")+"'");
        }
        //图标大小
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("size"))) {
            ctx.addData(lcdpComponent.getInstanceKey() + "size:'"+lcdpComponent.getProps().get("size")+"'");
        }
        // badge is always declared, since the template always binds it; an unset badge is ''.
        Object badge = lcdpComponent.getProps().get("badge");
        ctx.addData(lcdpComponent.getInstanceKey() + "badge:'"+(ToolUtil.isNotEmpty(badge) ? badge : "")+"'");
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("color"))) {
            ctx.addData(lcdpComponent.getInstanceKey() + "color:'"+lcdpComponent.getProps().get("color")+"'");
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("dot"))) {
            // `dot` is written unquoted, so a prop of true becomes a JavaScript boolean in the
            // data.
            ctx.addData(lcdpComponent.getInstanceKey() + "dot:"+lcdpComponent.getProps().get("dot"));
        }
    }

}
