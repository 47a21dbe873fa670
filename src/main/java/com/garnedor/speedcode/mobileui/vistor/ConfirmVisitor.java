/*
 * Generates a mobile confirm dialog. visit registers the confirm template and sets the id render
 * param to the instance key. It then renders a <key>Click method from the props text, message,
 * confirmButtonText, cancelButtonText and the optional btnColor through the open_confirm template.
 * The generated method is added without a parameter list, and the template also receives the
 * instance key as id.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

public class ConfirmVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 大纲
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/confirm/confirm.ftl");
        // 属性相关渲染
        renderAttr(lcdpComponent, ctx);
        // 方法相关渲染
        renderMethods(lcdpComponent, ctx);
    }

    /**
     * 属性渲染
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     */
    private void renderAttr(LcdpComponent lcdpComponent, Ctx ctx) {
        //id渲染
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());

    }

    /**
     * 方法渲染
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     */
    private void renderMethods(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        Map<String, Object> props = lcdpComponent.getProps();
        // The four text values default to an empty string, so the template always receives these
        // keys even when a prop is unset.
        Map<String, Object> functionParam = new HashMap<>();
        // 标题
        Object text = props.get("text");
        if (ToolUtil.isNotEmpty(text)) {
            // 入参渲染
            functionParam.put("text", text);
        } else {
            functionParam.put("text", "");

        }
        // 正文
        Object message = props.get("message");
        if (ToolUtil.isNotEmpty(message)) {
            // 入参渲染
            functionParam.put("message", message);
        } else {
            functionParam.put("message", "");
        }
        // 确定文字
        Object confirmButtonText = props.get("confirmButtonText");
        if (ToolUtil.isNotEmpty(confirmButtonText)) {
            // 入参渲染
            functionParam.put("confirmButtonText", confirmButtonText);
        } else {
            functionParam.put("confirmButtonText", "");
        }
        // 取消文字
        Object cancelButtonText = props.get("cancelButtonText");
        if (ToolUtil.isNotEmpty(cancelButtonText)) {
            // 入参渲染
            functionParam.put("cancelButtonText", cancelButtonText);
        } else {
            functionParam.put("cancelButtonText", "");
        }
        // 按钮颜色
        Object btnColor = props.get("btnColor");
        // Button colour has no default. When it is unset, the key is missing from the template map
        // instead of being empty.
        if (ToolUtil.isNotEmpty(btnColor)) {
            // 入参渲染
            functionParam.put("btnColor", btnColor);
        }
        // 组件id
        functionParam.put("id", lcdpComponent.getInstanceKey());

        // 关联事件渲染
        ctx.addMethod(lcdpComponent.getInstanceKey() + "Click", RenderUtil.renderTemplate("template/mobileui/vant/confirm/open_confirm.ftl", functionParam));
    }
}
