/*
 * Registers the vertical line template and sets render params for the hidden state and the left
 * border style from the component's props.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

/**
 * 竖分割线实现
 */
public class VerticalLineVoidVisitor implements VoidVisitor {

	@Override
	public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

		// 注册模板
		lcdpComponent.registerTemplatePath("/template/mobileui/vant/verticalLine/vertical_line.ftl");

		// 组件属性渲染
		renderAttrs(lcdpComponent, ctx);
	}

	//组件属性渲染
	private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
		Map<String, Object> props =  lcdpComponent.getProps();
		// 是否隐藏相关属性
		if(ToolUtil.isNotEmpty(props.get("hidden"))){
			// When hidden is set, isHidden is true and hid names the data entry "<key>Hidden" that
			// holds the prop value; otherwise isHidden is false and no entry is added.
			lcdpComponent.addRenderParam("isHidden",true);
			lcdpComponent.addRenderParam("hid", lcdpComponent.getInstanceKey()+"Hidden");
			ctx.addData(lcdpComponent.getInstanceKey()+ "Hidden: " + props.get("hidden"));
		}else{
			lcdpComponent.addRenderParam("isHidden",false);
		}
		// 左边框样式
		if(ToolUtil.isNotEmpty(props.get("borderLeftStyle"))){
			// The style value is passed as the raw prop object, not converted to a string.
			lcdpComponent.addRenderParam("borderLeftStyle", props.get("borderLeftStyle"));
		}

	}


}
