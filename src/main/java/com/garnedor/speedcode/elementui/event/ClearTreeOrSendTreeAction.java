/*
 * Generates the script that clears or sends a tree selection by rendering
 * clearTreeOrSendTreeMethod.ftl. Three picked components, the tree, the send tree and the
 * department table, are reduced to their instance keys and passed to the template. The result is
 * then either stored on the action or added to the context as a method named after the current
 * component and trigger.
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
 * 传递树ID、发送树ID和对应的部门表格ID
 */
@Component("com.garnedor.elementui.ClearTreeOrSendTreeAction")
public class ClearTreeOrSendTreeAction implements ActionVisitor {
	@Override
	public void visitor(Action action, Ctx ctx) throws Exception {
		Map<String, Object> encapsulationValueMap = new HashMap<>();
		//1.创建RenderCore
		RenderCore renderCore = new RenderCore();
		//2.注册模板路径
		renderCore.registerTemplatePath("/template/elementui/event/SelectDepAndPer/clearTreeOrSendTreeMethod.ftl");
		//4.获取模版参数并渲染
		//获取当前组件
		LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
		//获取event的trigger属性
		String trigger = action.getTrigger();
		// The method name is the instance key followed by the trigger run through
		// ToolUtil.firstLetterToUpper.
		String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
		Map<String, Object> params = action.getParamValues();
		// With no parameters, none of the three keys is put into the map.
		if (ToolUtil.isNotEmpty(params)) {
			// Each "...Dom" parameter is a JSON object carrying the picked component's
			// "instanceKey".
			JSONObject selectTreeId = (JSONObject) params.get("selectTreeDom");
			String key = "instanceKey";
			String treeCheckIdToTem = "";
			if (ToolUtil.isNotEmpty(selectTreeId)) {
				treeCheckIdToTem = selectTreeId.getString(key);
			}
			// The template variable names differ from the parameter names; for example
			// "selectTreeDom" becomes treeKeyToTem.
			encapsulationValueMap.put("treeKeyToTem", treeCheckIdToTem);
			JSONObject selectSendTreeId = (JSONObject) params.get("selectSendTreeDom");
			String sendTreeCheckIdToTem = "";
			if (ToolUtil.isNotEmpty(selectSendTreeId)) {
				sendTreeCheckIdToTem = selectSendTreeId.getString(key);
			}
			encapsulationValueMap.put("sendTreeKeyToTem", sendTreeCheckIdToTem);
			JSONObject selectDepTableId = (JSONObject) params.get("selectDepTableDom");
			String selectDepTableIdToTem = "";
			if (ToolUtil.isNotEmpty(selectDepTableId)) {
				selectDepTableIdToTem = selectDepTableId.getString(key);
			}
			// A missing department table gives depTableKeyToTem as "", and the same holds for the
			// two tree keys.
			encapsulationValueMap.put("depTableKeyToTem", selectDepTableIdToTem);
		}

		renderCore.registerParam(encapsulationValueMap);
		//6.获取结果
		RenderResult renderResult = renderCore.render();
		// Nothing is stored when rendering fails.
		if (renderResult.isStatus()) {
			//8.将渲染结果设置到ctx
			if (action.getGetResult()){
				// Either the action keeps the text for its caller, or the context gets it as a
				// method, never both.
				action.setRenderResult(renderResult.getRenderString());
			} else {
				ctx.addMethod(triggerName, renderResult.getRenderString());
			}
		}
	}
}
