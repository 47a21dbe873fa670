/*
 * Generates a vant image. `visit` first adds the ref and related-form attributes, then adds the
 * rendered image data to `ctx` and possibly a value binding. Next it registers the template,
 * passes the triggers and extracts the background image path into `imgRelativePath`. The binding
 * is rendered only when `ComponentDataUtil` reports one for the value data item.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageVisitor implements VoidVisitor{
	 	
	@Override
	public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
		// 组件自定属性
		this.renderAttrs(lcdpComponent, ctx);
		// data
		this.renderData(lcdpComponent, ctx);

		//触发器
		List<String> triggers = lcdpComponent.getTriggers();
		//注册模版路径
		lcdpComponent.registerTemplatePath("/template/mobileui/vant/image/mobile_image.ftl");
		lcdpComponent.addRenderParam("triggers", triggers);
		
		//获取图片属性
		Object imageBack = lcdpComponent.getProps().get("backgroundImageBack");
		//判断当前是否有数据
		if(ToolUtil.isNotEmpty(imageBack)) {
			// The path is taken from between single quotes; without a pair of quotes the whole
			// prop is used.
			String imageBackStr = imageBack.toString();
			// For url('~/assets/a.png'), the start index lands after the first quote and the end
			// index on the last quote. This yields ~/assets/a.png, and removing every tilde then
			// gives /assets/a.png.
			int startIndex = imageBackStr.indexOf("'") + 1;
			int endIndex = imageBackStr.lastIndexOf("'");
			// With no quote, the indexes are 0 and -1. With one quote at position p, they are p+1
			// and p. Both cases fall back to the whole string.
			if (endIndex < startIndex) {
				startIndex = 0;
				endIndex = imageBackStr.length();
			}
			//对返回字符串拆分
			lcdpComponent.addRenderParam("imgRelativePath", imageBackStr.substring(startIndex, endIndex).replace("~",""));
		}
	}

	/**
	 * 组件实例属性模板展开
	 */
	private void renderAttrs (LcdpComponent lcdpComponent, Ctx ctx) {
	    //设置ref
	    lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
	    //处理数据填充属性
	    DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);

	}

	/**
	 * 组件属性展开
	 *
	 * @param lcdpComponent 组件
	 * @param ctx           上下文
	 * @throws LcdpException 配置异常
	 */
	private void renderData (LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
		// 添加图片数据
		String dataArrayStr = RenderUtil.renderTemplate("/template/mobileui/vant/image/image_data.ftl",
				lcdpComponent.getRenderParamsToBind());
		// The rendered fragment is added to the page data as it is.
		ctx.addData(dataArrayStr);
	    // 判断是否有值绑定
	    List<String> valueDataItem = new ArrayList<>();
	    // Only the value data item is checked for a binding.
	    valueDataItem.add("value");
	    ComponentDataUtil.ComponentValueStatusEnum status = ComponentDataUtil
	            .getComponentValueStatus(lcdpComponent, ctx, valueDataItem);

	    // 当状态为NONE时，表示无值绑定，不需要双向绑定
	    if (!status.equals(ComponentDataUtil.ComponentValueStatusEnum.NONE)) {
	        // Runs only when a value binding exists. With status NONE, `bindData` is never set.
	        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
	        lcdpComponent.addRenderParam("bindData", valueData);
	    }
	}
}
