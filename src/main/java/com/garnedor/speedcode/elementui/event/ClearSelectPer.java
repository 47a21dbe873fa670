/*
 * Generates the script for an event that clears selections by rendering ClearSelectPer.ftl. Up to
 * three selected components, two tables and one input area, are passed to the template by instance
 * key. The render result is then either stored on the action or added to the context as a method
 * named after the current component and trigger.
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

@Component("com.garnedor.elementui.ClearSelectPerAction")
public class ClearSelectPer implements ActionVisitor {
	@Override
	public void visitor(Action action, Ctx ctx) throws Exception {
		Map<String, Object> encapsulationValueMap = new HashMap<>();
		//1.创建RenderCore
		RenderCore renderCore = new RenderCore();
		//2.注册模板路径
		renderCore.registerTemplatePath("/template/elementui/event/Message/ClearSelectPer.ftl");
		//4.获取模版参数并渲染
		//获取当前组件
		LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
		//获取event的trigger属性
		String trigger = action.getTrigger();
		// The current component's instance key joined to the trigger after
		// ToolUtil.firstLetterToUpper; this is the method name used on the context.
		String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
		Map<String, Object> params = action.getParamValues();
		// With no parameters, the map stays empty and the template is still rendered with no
		// variables.
		if (ToolUtil.isNotEmpty(params)) {
			String key = "instanceKey";
			// Each selection is a JSON object whose "instanceKey" field names the chosen
			// component; an absent selection is passed as "".
			JSONObject tableChecked1 = (JSONObject) params.get("tableChecked1");
			String selectTableIdToTem1 = "";
			if (ToolUtil.isNotEmpty(tableChecked1)) {
				selectTableIdToTem1 = tableChecked1.getString(key);
			}
			encapsulationValueMap.put("selectTableIdToTem1", selectTableIdToTem1);
			JSONObject tableChecked2 = (JSONObject) params.get("tableChecked2");
			String selectTableIdToTem2 = "";
			if (ToolUtil.isNotEmpty(tableChecked2)) {
				selectTableIdToTem2 = tableChecked2.getString(key);
			}
			encapsulationValueMap.put("selectTableIdToTem2", selectTableIdToTem2);

			// The "areaChecked" parameter feeds the template variable named selectInputIdToTem.
			JSONObject inputChecked = (JSONObject) params.get("areaChecked");
			String selectInputIdToTem = "";
			if (ToolUtil.isNotEmpty(inputChecked)) {
				selectInputIdToTem = inputChecked.getString(key);
			}
			encapsulationValueMap.put("selectInputIdToTem", selectInputIdToTem);
		}

		renderCore.registerParam(encapsulationValueMap);
		//6.获取结果
		RenderResult renderResult = renderCore.render();
		// A failed render leaves both the action and the context unchanged.
		if (renderResult.isStatus()) {
			//8.将渲染结果设置到ctx
			if (action.getGetResult()){
				action.setRenderResult(renderResult.getRenderString());
			} else {
				ctx.addMethod(triggerName, renderResult.getRenderString());
			}
		}
	}
}
