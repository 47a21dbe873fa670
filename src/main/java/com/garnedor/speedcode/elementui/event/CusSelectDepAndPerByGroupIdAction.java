/*
 * Generates the script that selects departments and people by group by rendering
 * CusSelectDepAndPerByGroupId.ftl. Seven optional component selections, covering tabs, department
 * and person tables, trees and the checked tab, are each turned into an instance key. Those keys,
 * together with the current component's key, go into the template. A successful render is always
 * added to the context as a method named after the current component and trigger.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 按分组选择部门和人员，传递相关组件的instanceKey
 */
@Component("com.garnedor.elementui.CusSelectDepAndPerByGroupIdAction")
public class CusSelectDepAndPerByGroupIdAction implements ActionVisitor {


	@Override
	public void visitor(Action action, Ctx ctx) throws Exception {
		// Template variables; the keys must match those read by CusSelectDepAndPerByGroupId.ftl.
		Map<String, Object> moduleMap = new HashMap<>();
		RenderCore renderCore = new RenderCore();
		renderCore.registerTemplatePath("/template/elementui/event/SelectDepAndPer/CusSelectDepAndPerByGroupId.ftl");
		// The parameter map is used below without a null check, so the action must supply one.
		Map<String, Object> params = action.getParamValues();
		LcdpComponent currentLcdpComponent = action.getCurrentLcdpComponent();
		String currentInstanceKey = currentLcdpComponent.getInstanceKey();
		moduleMap.put("currentInstanceKey", currentInstanceKey);

		String key = "instanceKey";
		// Each selection below follows the same pattern: a JSON object whose "instanceKey" field
		// is copied, or "" when the selection is missing or empty.
		JSONObject tabCheckInfo = (JSONObject) params.get("tabCheck");
		String tabCheckToTem = "";
		if (ToolUtil.isNotEmpty(tabCheckInfo)) {
			tabCheckToTem = tabCheckInfo.getString(key);
		}
		moduleMap.put("tabCheckToTem", tabCheckToTem);
		JSONObject depCheckTableInfo = (JSONObject) params.get("depCheckTable");
		String depCheckToTem = "";
		if (ToolUtil.isNotEmpty(depCheckTableInfo)) {
			depCheckToTem = depCheckTableInfo.getString(key);
		}
		moduleMap.put("depCheckToTem", depCheckToTem);
		// There are two person-table selections, "perTableCheck" and "perTableCheck2", and they
		// are passed separately as perCheckToTem and perCheckToTem2.
		JSONObject perTableCheckInfo = (JSONObject) params.get("perTableCheck");
		String perCheckToTem = "";
		if (ToolUtil.isNotEmpty(perTableCheckInfo)) {
			perCheckToTem = perTableCheckInfo.getString(key);
		}
		moduleMap.put("perCheckToTem", perCheckToTem);
		JSONObject perTableCheckInfo2 = (JSONObject) params.get("perTableCheck2");
		String perCheckToTem2 = "";
		if (ToolUtil.isNotEmpty(perTableCheckInfo2)) {
			perCheckToTem2 = perTableCheckInfo2.getString(key);
		}
		moduleMap.put("perCheckToTem2", perCheckToTem2);
		JSONObject treeCheckInfo = (JSONObject) params.get("treeCheck");
		String treeCheckToTem = "";
		if (ToolUtil.isNotEmpty(treeCheckInfo)) {
			treeCheckToTem = treeCheckInfo.getString(key);
		}
		moduleMap.put("treeCheckToTem", treeCheckToTem);

		JSONObject sendTreeCheckCheckInfo = (JSONObject) params.get("sendTreeCheck");
		String sendTreeCheckToTem = "";
		if (ToolUtil.isNotEmpty(sendTreeCheckCheckInfo)) {
			sendTreeCheckToTem = sendTreeCheckCheckInfo.getString(key);
		}
		moduleMap.put("sendTreeCheckToTem", sendTreeCheckToTem);

		JSONObject checkTabInfo = (JSONObject) params.get("checkedTab");
		String CheckTabToTem = "";
		if (ToolUtil.isNotEmpty(checkTabInfo)) {
			CheckTabToTem = checkTabInfo.getString(key);
		}
		// This template variable starts with a capital C, unlike the others, and the template must
		// use that exact spelling.
		moduleMap.put("CheckTabToTem", CheckTabToTem);

		String trigger = action.getTrigger();

		// This is the same component read at the top, fetched again to build the method name.
		LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
		renderCore.registerParam(moduleMap);
		RenderResult renderResult = renderCore.render();
		//注册到div事件对象中
		String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
		// There is no getGetResult branch here, so the result never goes back on the action, and a
		// failed render registers nothing.
		if (renderResult.isStatus()) {
			//8.将渲染结果设置到ctx
			ctx.addMethod(triggerName, renderResult.getRenderString());
		}
	}
}
