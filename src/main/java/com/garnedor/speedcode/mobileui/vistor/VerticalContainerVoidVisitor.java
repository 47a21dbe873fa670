/*
 * Sets render params for a vertical container: whether it has children, its id, scroll or
 * fit-content overflow, a hidden binding and a ref attribute. It also reads related-table fields
 * into a local params map.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerticalContainerVoidVisitor implements VoidVisitor {


	@Override
	public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

		// 1. 处理容器内的子组件
		Map<String, List<LcdpComponent>> childrenComponents = lcdpComponent.getChildrenComponents();
		// The flag is false only for a null map; an empty map still counts as having children.
		if (childrenComponents == null) {
			lcdpComponent.addRenderParam("childrenComponents", false);
		} else {
			lcdpComponent.addRenderParam("childrenComponents", true);
		}
		// 2. 模板处理
		lcdpComponent.registerTemplatePath("/template/mobileui/vant/verticalContainer/vant_verticalContainer.ftl");
		lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
		renderData(lcdpComponent, ctx);
		renderAttrs(lcdpComponent, ctx);


	}

	// vue数据渲染
	private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
		Map<String,Object> params = new HashMap<>();
		JSONArray components = null;
		// When datas is non-empty it must hold relateTable with relateFields and a component array
		// inside.
		if (lcdpComponent.getDatas().size() > 0) {
			JSONObject datas = (JSONObject)lcdpComponent.getDatas().get("relateTable");
			components = datas.getJSONObject("relateFields").getJSONArray("component");
		}
		params.put("id", lcdpComponent.getInstanceKey());
		params.put("relateInsInputFields",components);

		String ref = lcdpComponent.getInstanceKey();

		Object hidden = lcdpComponent.getProps().get("hidden");
		if(ToolUtil.isNotEmpty(hidden)) {
			// hidden gives data "<key>Hidden: <value>," and a v-show bound to its negation.
			ctx.addData(lcdpComponent.getInstanceKey()+ "Hidden: " + hidden.toString() + ",");
			lcdpComponent.addAttr("v-show","!"+lcdpComponent.getInstanceKey()+"Hidden");
		}
		// The overflow prop must be non-null; exactly "scroll" adds the scroll param, and any
		// other value adds fitContent, so only one of the two is ever set.
		if(lcdpComponent.getProps().get("overflow").equals("scroll")){
			lcdpComponent.addRenderParam("scroll","scroll");
		}else{
			lcdpComponent.addRenderParam("fitContent","fit-content");
		}

	}



	// 模板属性渲染
	private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
		lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
	}
}
