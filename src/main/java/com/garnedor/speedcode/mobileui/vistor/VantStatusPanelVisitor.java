/*
 * Builds the status panel template's list of status entries from the statusConfig JSON prop, each
 * naming a slot and optionally a condition call. Each non-default entry with a condition gets a
 * generated method "<key><value>Function" whose body comes from ConditionUtil. Default entries
 * fold into one map that is appended after the others. Hidden handling is delegated to
 * DealFormDataVisitor.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.condition.ConditionBody;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.util.ConditionUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VantStatusPanelVisitor implements VoidVisitor {
	@Override
	public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		//注册模板路径
		lcdpComponent.registerTemplatePath("/template/mobileui/vant/statusPanel/vant_status_panel.ftl");
		//渲染状态条件及属性，渲染参数的命名需与模板的字符串变量命名保持一致
		renderConditions(lcdpComponent, ctx);
		renderAttrs(lcdpComponent,ctx);

	}

	private void  renderConditions(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
		//数据拿到之后，分装出模板中需要的对象,将组件前端状态栏字段信息数组块解析为后端代码模板的循环块
		List<Map<String, String>> conditions = new ArrayList<>();
		// statusConfig is cast to a fastjson JSONArray; when it is empty, "status" is rendered as
		// an empty list.
		JSONArray statusConfig = (JSONArray) lcdpComponent.getProps().get("statusConfig");
		if(ToolUtil.isNotEmpty(statusConfig)){
			//处理有默认状态的数据情况
			Map<String, String> defaultStatus = new HashMap<>();
			for(Object statusObj :statusConfig){
				Map<String,String> param = new HashMap<>();
				JSONObject status = (JSONObject) statusObj;
				String slotName=status.getString("value");
				// Boolean.parseBoolean treats anything other than "true" (case-insensitive),
				// including null, as a non-default entry.
				if(!Boolean.parseBoolean(status.getString("isDefault"))){
					// slotName is set only when the component has a slot of that name; a condition
					// method is still generated without it.
					if (ToolUtil.isNotEmpty(slotName) && ToolUtil.isNotEmpty(lcdpComponent.getSlots()) && lcdpComponent.getSlots().containsKey(slotName)) {
						param.put("slotName", slotName);
					}
					//处理条件渲染块内容
					if (ToolUtil.isNotEmpty(status.getJSONObject("condition"))) {
						ConditionBody conditionBody = JSON.parseObject(status.getString("condition"),ConditionBody.class);
						//获取到条件渲染块的代码
						Map<String, Object> conditionCodeMap = new HashMap<>();
						conditionCodeMap.put("conditionArg", ConditionUtil.packageConditionBodyCode(ctx, conditionBody));
						//通过模板渲染条件渲染方法，将其添加至 ctx 法方法列表中
						String conditionArg = lcdpComponent.getInstanceKey() + slotName+ "Function()";
						ctx.addMethod(lcdpComponent.getInstanceKey() + slotName+"Function", RenderUtil.renderTemplate("/template/mobileui/vant/statusPanel/vant_status_panel_method.ftl", conditionCodeMap));
						if (ToolUtil.isNotEmpty(conditionArg)) {
							param.put("condition", conditionArg);
						}
						conditions.add(param);
					}
				}else{
					// Every default entry writes into the same map, so only the last one counts;
					// if its slot is absent, slotName is null.
					if(ToolUtil.isNotEmpty(slotName) && ToolUtil.isNotEmpty(lcdpComponent.getSlots()) && lcdpComponent.getSlots().containsKey(slotName)) {
						defaultStatus.put("slotName", slotName);
					}else{
						defaultStatus.put("slotName", null);
					}
				}

			}
			// The default entry is appended after the conditional ones, so it is last in the list.
			if(defaultStatus.size()!=0){
				conditions.add(defaultStatus);
			}

		}
		lcdpComponent.addRenderParam("status", conditions);
	}

	private void  renderAttrs(LcdpComponent lcdpComponent, Ctx ctx){
		//是否隐藏相关属性，调用公用方法处理
		DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
		dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
	}
}
