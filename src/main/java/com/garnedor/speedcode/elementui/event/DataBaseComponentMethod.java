/*
 * Generates the script for a data-base component method event by rendering
 * DataBaseComponentMethod.ftl. It passes the target component's key from the
 * "dataBaseComponentMethod" parameter, the action's bodies and the method name to the template. A
 * successful render is registered on the context under both the raw trigger and the method name.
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

@Component("com.garnedor.elementui.DataBaseComponentAction")
public class DataBaseComponentMethod implements ActionVisitor {
	@Override
	public void visitor(Action action, Ctx ctx) throws Exception {
		Map<String, Object> encapsulationValueMap = new HashMap<>();
		//1.创建RenderCore
		RenderCore renderCore = new RenderCore();
		//2.注册模板路径
		renderCore.registerTemplatePath("/template/elementui/event/DataBaseComponentMethod.ftl");
		//3.获取组件当前组件名称和触发器
		LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
		String trigger = action.getTrigger();
		// The method name is the instance key followed by the trigger after
		// ToolUtil.firstLetterToUpper; it is also passed to the template as "trigger".
		String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
		encapsulationValueMap.put("trigger", triggerName);

		Map<String, Object> params = action.getParamValues();
		String instanceKey = "";
		// The target key is read from the "selectDomKey" field, not "instanceKey" as in the other
		// actions.
		JSONObject dataBaseComponentMethod = (JSONObject) params.get("dataBaseComponentMethod");
		if (ToolUtil.isNotEmpty(dataBaseComponentMethod)) {
			instanceKey = dataBaseComponentMethod.getString("selectDomKey");
		}

		encapsulationValueMap.put("instanceKey",instanceKey);
		// The action's bodies are passed as they are, so the template can render the nested steps.
		encapsulationValueMap.put("bodies", action.getBodies());
		renderCore.registerParam(encapsulationValueMap);
		//6.获取结果
		RenderResult renderResult = renderCore.render();
		// This uses the three-argument addMethod, giving the raw trigger as well as the method
		// name; nothing is added if rendering fails.
		if(renderResult.isStatus()) {
			//8.将渲染结果设置到ctx
			ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
		}
	}
}
