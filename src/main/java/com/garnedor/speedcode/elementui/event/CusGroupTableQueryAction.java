/*
 * Renders the group-switch script for an action as a Spring bean visitor. It reads the chosen
 * table's instance key from the action parameters, registers it with a fresh RenderCore bound to
 * one template, and renders. On success the script is stored either on the action as its result or
 * in the context as a method named after the current component and trigger.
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
 * 分组模块切换的事件
 */
@Component("com.garnedor.elementui.CusGroupTableQueryAction")
public class CusGroupTableQueryAction implements ActionVisitor {
	/**
	 * Passes the instance key of the table chosen in the tableQuery parameter to the group-switch
	 * template.
	 */
	@Override
	public void visitor(Action action, Ctx ctx) throws Exception {
		Map<String, Object> encapsulationValueMap = new HashMap<>();
		//1.创建RenderCore
		RenderCore renderCore = new RenderCore();
		//2.注册模板路径
		renderCore.registerTemplatePath("/template/elementui/event/SelectDepAndPer/CusGroupTableQueryMethod.ftl");
		//4.获取模版参数并渲染
		//获取当前组件
		LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
		//获取event的trigger属性
		String trigger = action.getTrigger();
		// The method name joins the component's instance key with the trigger after
		// firstLetterToUpper, and the same name is the ctx method key below.
		String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
		Map<String, Object> params = action.getParamValues();
		// An empty parameter map leaves cusGroupTableCheckIdToTem unregistered. A missing
		// tableQuery sends "".
		if (ToolUtil.isNotEmpty(params)) {
			JSONObject tableQueryObj = (JSONObject) params.get("tableQuery");
			String key = "instanceKey";
			String cusGroupTableCheckIdToTem = "";
			if (ToolUtil.isNotEmpty(tableQueryObj)) {
				cusGroupTableCheckIdToTem = tableQueryObj.getString(key);
			}
			encapsulationValueMap.put("cusGroupTableCheckIdToTem", cusGroupTableCheckIdToTem);

		}
		renderCore.registerParam(encapsulationValueMap);
		//6.获取结果
		RenderResult renderResult = renderCore.render();
		// A failed render stores nothing on either the action or the context.
		if (renderResult.isStatus()) {
			//8.将渲染结果设置到ctx
			if (action.getGetResult()){
				// When getGetResult is true, the script is kept on the action and no method is
				// added to ctx.
				action.setRenderResult(renderResult.getRenderString());
			} else {
				ctx.addMethod(triggerName, renderResult.getRenderString());
			}
		}
	}
}
