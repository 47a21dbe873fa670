/*
 * Sets up the vant inputWithLabel template for a component. It adds a ref attribute, then for each
 * non-empty prop among select, rightIcon, text, normal, disabled, readonly, hidden and placeholder
 * it adds a render param, a context data entry named from the instance key, or both. After the
 * attributes are handled, RenderVModelUtil builds the v-model binding with the _DATA suffix type,
 * and the result goes to the template as bindData.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.ToolUtil;

/**
 * 自定义input组件生成类
 *
 */
public class MobileInputWithLabelVoidVisitor implements VoidVisitor {

	@Override
	public void visit(LcdpComponent component, Ctx ctx) throws Exception {
		component.registerTemplatePath("/template/mobileui/vant/inputWithLabel/inputWithLabel.ftl");
		// 渲染各种属性
		this.renderAttrs(component, ctx);
		// 处理v-model
		String valueData = RenderVModelUtil.renderDataItemDataOrComputed(component, ctx, CodeSuffix._DATA.getType(), null,null);
		component.addRenderParam("bindData", valueData);
	}

	private void renderAttrs(LcdpComponent component, Ctx ctx) {
		component.addAttr("ref", component.getInstanceKey() + "Ref");
		// The select value is stored as a quoted data entry named key plus type, and the template
		// is given only that entry's name under type, not the value itself.
		if (ToolUtil.isNotEmpty(component.getProps().get("select"))) {
			ctx.addData(component.getInstanceKey() + "type: " + "'" + component.getProps().get("select").toString() + "'");
			component.addRenderParam("type", component.getInstanceKey() + "type");
		}

		// rightIcon is quoted straight into the render param rather than stored as data, and a
		// value whose string form is empty is also skipped.
		if (ToolUtil.isNotEmpty(component.getProps().get("rightIcon")) && !"".equals(component.getProps().get("rightIcon").toString())) {
			component.addRenderParam("rightIcon", "'"+component.getProps().get("rightIcon").toString()+"'");
		}

		// Text is trimmed and passed through escapeSingleQuoted before it is quoted, whereas
		// placeholder further down is quoted with no escaping.
		if (ToolUtil.isNotEmpty(component.getProps().get("text"))) {
			//去除前后空格
			ctx.addData(component.getInstanceKey() + "text:" + "'" + ToolUtil.escapeSingleQuoted(component.getProps().get("text").toString().trim()) + "'");
		}
		if (ToolUtil.isNotEmpty(component.getProps().get("normal"))) {
			component.addRenderParam("normal", component.getProps().get("normal"));
		}
		// Disabled and readonly are written unquoted, so the prop's string form goes into the data
		// as is.
		if (ToolUtil.isNotEmpty(component.getProps().get("disabled"))) {
			ctx.addData(component.getInstanceKey() + "Disabled: " + component.getProps().get("disabled"));
		}
		if (ToolUtil.isNotEmpty(component.getProps().get("readonly"))) {
			ctx.addData(component.getInstanceKey() + "Readonly: " + component.getProps().get("readonly"));
		}
		if (ToolUtil.isNotEmpty(component.getProps().get("hidden"))) {
			// The hidden flag is wired in two places. For key f1 with hidden true, the element
			// gets v-show !f1Hidden, and the data gains f1Hidden: true.
			component.addAttr("v-show", '!' + component.getInstanceKey() + "Hidden");
			ctx.addData(component.getInstanceKey() + "Hidden: " + component.getProps().get("hidden"));
		}
		if (ToolUtil.isNotEmpty(component.getProps().get("placeholder"))) {
			ctx.addData(component.getInstanceKey() + "placeholder: " + "'" + component.getProps().get("placeholder") + "'");
		}
	}


}
