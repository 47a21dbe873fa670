/*
 * Prepares an image component for code generation. It adds a ref and form-related attributes,
 * renders a data snippet from a template into the shared context, and registers the image template
 * with the component's triggers. It then pulls a relative path out of the backgroundImageBack prop
 * for the template. renderData adds a bindData param only when the component's "value" data item
 * has a status other than NONE, so the template must handle that param being absent.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 渲染图片组件
 */
public class ImageVoidVisitor implements VoidVisitor {
    /**
     * Attributes and data are handled before the template path and triggers are registered. The
     * image path is worked out last and only when the prop is set.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {

        // 渲染组件属性以及放置v-bind参数待渲染
        renderAttrs(lcdpComponent, ctx);

        // 渲染绑定参数
        renderData(lcdpComponent, ctx);

        // 获取组件触发事件
        List<String> triggers = lcdpComponent.getTriggers();
        // 注册模板路径
        lcdpComponent.registerTemplatePath("/template/elementui/element/image/img.ftl");
        // 加入渲染参数
        lcdpComponent.addRenderParam("triggers", triggers);

        // Holds a CSS-style url text. The path between the quotes is extracted below, with a
        // leading tilde skipped.
        Object imageBack = lcdpComponent.getProps().get("backgroundImageBack");
        if (ToolUtil.isNotEmpty(imageBack)){
            String imageBackStr = imageBack.toString();
            // With no quote, indexOf gives -1, so startIndex becomes 0 and the text is read from
            // its start.
            int startIndex = imageBackStr.indexOf("'") + 1;
            int startOtherIndex = imageBackStr.indexOf("~") + 1;
               // The tilde is skipped only when it comes right after the first quote. A tilde
               // anywhere else is kept in the path.
               if(startOtherIndex - 1 == startIndex){
                   startIndex = startOtherIndex;
               }
            // If there is no closing quote after the start, the path runs to the end of the text.
            // For example, "a.png" gives start 0 and end -1, which becomes the full length, so the
            // whole string is used.
            int endIndex = imageBackStr.lastIndexOf("'");
            if (endIndex < startIndex) {
                endIndex = imageBackStr.length();
            }
            // Example: url('~/assets/a.png') gives startIndex 5, moved to 6 past the tilde, and
            // endIndex 19, so the result is /assets/a.png.
            lcdpComponent.addRenderParam("imgRelativePath",imageBackStr.substring(startIndex,endIndex));
        }

    }


    /**
     * 渲染组件属性
     *
     * @param container
     * @param ctx
     */
    private void renderAttrs(LcdpComponent container, Ctx ctx) {
        // The ref name is the instance key plus "Ref", e.g. image1Ref.
        container.addAttr("ref", container.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(container, ctx);
    }

    /**
     * 渲染绑定参数
     *
     * @param container
     * @param ctx
     * @throws LcdpException
     */
    private void renderData(LcdpComponent container, Ctx ctx) throws LcdpException {
        // 渲染模板
        String dataArrayStr = RenderUtil.renderTemplate(
                "/template/elementui/element/image/el_image_data.ftl", container
                        .getRenderParamsToBind());
        // 加入绑定参数
        ctx.addData(dataArrayStr);

        // 判断图片组件是否需要绑定组件数据项
        List<String> valueDataItem = new ArrayList<>();
        // Only the "value" data item is checked to decide whether the image binds component data.
        valueDataItem.add("value");
        ComponentDataUtil.ComponentValueStatusEnum status = ComponentDataUtil.getComponentValueStatus(container, ctx, valueDataItem);
        // NONE means nothing is bound, so no bindData param is added and the template gets no
        // binding.
        if (!status.equals(ComponentDataUtil.ComponentValueStatusEnum.NONE)){
            // 渲染图片组件的绑定数据项
            String valueData = RenderVModelUtil.renderDataItemDataOrComputed(container, ctx, CodeSuffix._DATA.getType(), null, null);
            // 将数据项放入渲染
            container.addRenderParam("bindData", valueData);
        }
    }
}
