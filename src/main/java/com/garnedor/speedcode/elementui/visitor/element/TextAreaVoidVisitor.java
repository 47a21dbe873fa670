/*
 * Renders a text area component: it registers the template and passes the placeholder, autosize
 * and minRows props as render parameters. It then adds a ref attribute and related-form attributes
 * and mount handling through DealFormDataVisitor, adds a conditional readonly class, and finally
 * binds v-model to a registered data item.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

/**
 * 文本域组件渲染
 *
 */
public class TextAreaVoidVisitor implements VoidVisitor
{

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception
    {
        lcdpComponent.registerTemplatePath("/template/elementui/element/textArea/el_textarea.ftl");
        // 在渲染数据中添加输入框的占位内容参数
        lcdpComponent.addRenderParam("placeholder", lcdpComponent.getProps().get("placeholder"));
        // 在渲染数据中添加输入框的是否自适应内容高度参数
        lcdpComponent.addRenderParam("autosize", lcdpComponent.getProps().get("autosize"));
        // 在渲染数据中添加输入框的高度行数参数
        lcdpComponent.addRenderParam("minRows", lcdpComponent.getProps().get("minRows"));
        // 属性渲染
        renderAttr(lcdpComponent, ctx);
        // 钩子渲染
        renderMounted(lcdpComponent,ctx);
        // 数据渲染
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(),null,null);
        // v-model is bound to the name returned for the _DATA suffix data item; no binding path or
        // default value is passed.
        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);
    }

    /**
     * 属性渲染
     *
     * @param lcdpComponent 文本域组件
     * @param ctx 渲染上下文
     */
    private void renderAttr(LcdpComponent lcdpComponent, Ctx ctx)
    {
        // 渲染组件ref属性
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 渲染关联表单属性
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 钩子渲染
     *
     * @param lcdpComponent 文本域组件
     * @param ctx 渲染上下文
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx)
    {
        // 挂载及观察值渲染
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(lcdpComponent, ctx);
        // 只读样式渲染
        if (lcdpComponent.getProps().get("readonly") != null){
            String instanceKey = lcdpComponent.getInstanceKey();
            String isReadonly = instanceKey + "Readonly";
            // The class is added whenever the readonly prop is non-null, whatever its value; for
            // instance key "ta1" it reads "ta1Readonly ? 'jxd_ins_elTextAreaReadonly' : ''", so
            // the class depends on that value when the page runs.
            lcdpComponent.addAttr(":class", isReadonly + " ? 'jxd_ins_elTextAreaReadonly' : ''");
        }
    }

}
