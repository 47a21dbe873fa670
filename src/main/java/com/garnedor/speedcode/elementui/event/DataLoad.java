/*
 * Generates the script for a data-load action on a form by rendering elDataLoad.ftl. It passes the
 * form's instance key from the "elDataLoad" parameter, the action's bodies and any error handlers
 * to the template. The result is then either kept on the action or registered on the context under
 * the raw trigger and the method name.
 */
package com.garnedor.speedcode.elementui.event;

import cn.hutool.core.collection.CollUtil;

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
 * 动作：数据加载
 */
@Component("com.garnedor.elementui.ElDataLoadAction")
public class DataLoad implements ActionVisitor {
	@Override
	public void visitor(Action action, Ctx ctx) throws Exception {
		Map<String, Object> encapsulationValueMap = new HashMap<>();
		//获取RenderCore
		RenderCore renderCore = new RenderCore();
		//注册模板路径
		renderCore.registerTemplatePath("template/elementui/element/form/elDataLoad.ftl");
		//获取当前组件
		LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
		// The parameter map is used below without a null check.
		Map<String, Object> params = action.getParamValues();
		//获取event的trigger属性
		String trigger = action.getTrigger();
		// The instance key followed by the trigger after ToolUtil.firstLetterToUpper; unlike some
		// other actions, it is not passed to the template.
		String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
		String formInstanceKey = "";
		// A missing "elDataLoad" selection leaves formInstanceKey as "".
		JSONObject formQueryObj = (JSONObject) params.get("elDataLoad");
		if (ToolUtil.isNotEmpty(formQueryObj)) {
			formInstanceKey = formQueryObj.getString("instanceKey");
		}
		encapsulationValueMap.put("formInstanceKey", formInstanceKey);
		encapsulationValueMap.put("bodies", action.getBodies());
		//获取错误处理
		if(CollUtil.isNotEmpty(action.getExceptions())){
			// The "exceptions" key is only added when error handlers exist, so the template must
			// handle it being absent.
			encapsulationValueMap.put("exceptions", action.getExceptions());
		}
		renderCore.registerParam(encapsulationValueMap);
		//获取结果
		RenderResult renderResult = renderCore.render();
		// A failed render stores nothing on the action or the context.
		if (renderResult.isStatus()) {
			//将渲染结果设置到ctx
			if (action.getGetResult()){
				// When the action asks for its result, the text stays on the action; otherwise the
				// context gets it through the three-argument addMethod.
				action.setRenderResult(renderResult.getRenderString());
			} else {
				ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
			}
		}
	}
}
