/*
 * Generates a flow table query method: it takes the table's instance key and the selected flow's
 * identity from the action's parameters, renders one template with them and adds the result to the
 * context under the trigger-based method name.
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
 * elementUI	流程表格
 *
 */
@Component("com.garnedor.elementui.FlowTableQueryAction")
public class FlowTableQuery implements ActionVisitor {

	/**
	 * 生成代码
	 *
	 * @param action 事件
	 * @param ctx    上下文
	 */
	@Override
	public void visitor(Action action, Ctx ctx) throws Exception {
		Map<String, Object> map = new HashMap<>(16);
		RenderCore renderCore = new RenderCore();
		renderCore.registerTemplatePath("/template/elementui/event/FlowTableQuery.ftl");

		LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
		String trigger = action.getTrigger();
		// The method name is the component's instance key followed by the capitalised trigger, for
		// example "table1" and "load" give "table1Load".
		String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
		map.put("trigger", triggerName);
		map.put("bodies", action.getBodies());
		Map<String, Object> params = action.getParamValues();
		if (ToolUtil.isNotEmpty(params)) {
			String dataTableId = "";
			JSONObject tableQueryObj = (JSONObject) params.get("tableQuery");
			if (ToolUtil.isNotEmpty(tableQueryObj)) {
				dataTableId = tableQueryObj.getString("instanceKey");
			}
			JSONObject selectFlowObj = (JSONObject) params.get("selectFlow");
			// 流程定义key
			if (ToolUtil.isNotEmpty(selectFlowObj)) {
				// The flow's identity becomes processDefinitionKey. Without a selected flow the
				// key is absent from the map.
				map.put("processDefinitionKey", selectFlowObj.getString("identity"));
			}
			// With params present but no tableQuery, the template gets an empty instance key.
			map.put("tableInstanceKey", dataTableId);
		}
		map.put("strategy", ctx.getStrategy());
		renderCore.registerParam(map);
		RenderResult renderResult = renderCore.render();
		if (renderResult.isStatus()) {
			// This registers the method with both the raw trigger and the generated name.
			ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
		}
	}
}
