/*
 * Generates the comment button. It defaults the right-panel flag, registers the button template,
 * and adds a ref and form binding attributes. It then wires one CustomComment dialog onto the
 * page's root component. The dialog's visible flag and close method are named after the root key,
 * so they belong to the whole page. The show method is named after this button's own instance key.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *          意见按钮代码
 */
public class CommentButtonVoidVisitor implements VoidVisitor {

    /**
     * The isRightActive default is set before the template and attributes are rendered, so
     * everything later sees a value for it.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 未配置时默认不激活右侧栏
        boolean exists = lcdpComponent.getProps().containsKey("isRightActive");
        // The check uses containsKey, so a key that is already present is left as it is, even when
        // its stored value is null.
        if(!exists) {
            lcdpComponent.getProps().put("isRightActive", false);
        }
        lcdpComponent.registerTemplatePath("/template/elementui/element/commentButton/el_commentButton.ftl");
        renderAttrs(lcdpComponent, ctx);
        renderOtherTemplate(lcdpComponent, ctx);
    }

    /**
     * 属性模板渲染
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        //添加ref

        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        //加表单双向数据绑定
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * moduleMap carries rootKey, and relateSelectOpinionKey when one is configured, into both
     * method templates.
     */
    private void renderOtherTemplate(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        ctx.addImports("import CustomComment from '@/pages/index/components/CustomComment/index'");
        ctx.addComponent("CustomComment");
        // 根实例Key
        LcdpComponent rootComponent = ctx.getRootLcdpComponent();
         String rootKey = rootComponent.getInstanceKey();
         moduleMap.put("rootKey", rootKey);
        // The root component is flagged to render the dialog. The strategy flag is added only when
        // the context holds a non-empty strategy.
        rootComponent.addRenderParam("customCommentDialog", true);
        if (ToolUtil.isNotEmpty(ctx.getStrategy())) {
            rootComponent.addRenderParam("customCommentStrategy", true);
        }
        // 实例Key
        String instanceKey = lcdpComponent.getInstanceKey();
        // When relateSelectOpinion is empty or absent, the key is left out of moduleMap entirely.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("relateSelectOpinion"))) {
            moduleMap.put("relateSelectOpinionKey", lcdpComponent.getProps().get("relateSelectOpinion"));
        }
        // For a root key "page", this adds "pageCustomCommentVisible: false,". A second comment
        // button on the same page derives the same name.
        ctx.addData(rootKey + "CustomCommentVisible: false,");
        ctx.addMethod(instanceKey + "ShowCustomComment", RenderUtil.renderTemplate("/template/elementui/element/commentButton/show_customComment.ftl", moduleMap));

        // The close method is named after the root key, unlike the show method above, which is
        // named after the instance key.
        ctx.addMethod(rootKey + "CloseCustomComment", RenderUtil.renderTemplate("/template/elementui/element/commentButton/close_customComment.ftl", moduleMap));
    }

}
