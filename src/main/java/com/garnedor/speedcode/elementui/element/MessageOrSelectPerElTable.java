/*
 * Maps a table component, shown collecting messages or one selection per row, into an
 * LcdpComponent rendered as an el-table. At Spring startup, register records the designer class
 * name and the scoped CSS class. newComponent builds each node from JSON and then fills the two
 * inner styles that styleTemplate turns into header-background and border rules.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.MessageOrSelectPerElTableVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 *     Collection message or single selection per row
 * </p>
 *
 */
@Component
public class MessageOrSelectPerElTable extends LcdpComponent {

	@PostConstruct
	public void register() {
		String className = "com.garnedor.elementui.JXDMessageOrSelectPerElTable";
		ClazzFactory.register(className, this.getClass().getName());
		StyleFactory.addComponentClassName(className, ".jxd_ins_MessageOrSelectPerElTable");
	}

	@Override
	public String getAttrRenderTagName() {
		return "el-table";
	}

	@Override
	public String getDefaultValue() {
		// The default is the text of an empty JSON array, not an empty string.
		return "[]";
	}

	@Override
	public VoidVisitor visitor() {
		return new MessageOrSelectPerElTableVoidVisitor();
	}

	@Override
	public Map<String, String> styleTemplate() {
		Map<String, String> relation = new HashMap<>();
		// One value fills two comma-joined selectors, the normal header cells and the fixed-header
		// wrapper, so both headers share one background.
		relation.put("tHeadBgColor", "${prefix} .el-table .has-gutter th," +
				"${prefix} .el-table__fixed-header-wrapper th{background:${val};}");
		relation.put("border", "${prefix} {border:${val};}");
		return relation;
	}

	/**
	 * MessageOrSelectPerElTable
	 * @param jsonObject
	 * @return MessageOrSelectPerElTable
	 */
	public static MessageOrSelectPerElTable newComponent(JSONObject jsonObject) {
		MessageOrSelectPerElTable node = ClassAdapter.jsonObjectToBean(jsonObject,
				MessageOrSelectPerElTable.class.getName());
		// These values are set after conversion, so they replace any header color or border the
		// JSON carried.
		node.getInnerStyles().put("tHeadBgColor", "#F3F6F9");
		node.getInnerStyles().put("border", "1px solid #dbdbdb");
		return node;
	}
}
