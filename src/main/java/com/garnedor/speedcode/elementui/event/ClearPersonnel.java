/*
 * Generates the script for an event that clears people from a pair of tables by filling the
 * ClearPersonnel.ftl template. The action's "tableCheck" and "checkedOrTable" parameters name a
 * data table and a checked-person table by instance key. Both are looked up in the context's
 * component map, and each table's "value" provider visitor is run over it to get its names in the
 * generated script. Those names and the keys go into the template. On a successful render the text
 * is either kept on the action or registered on the context under the trigger method name.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 批量删除人员
 */
@Component("com.garnedor.elementui.ClearPersonnelAction")
public class ClearPersonnel implements ActionVisitor {

	@Override
	public void visitor(Action action, Ctx ctx) throws
			Exception {
		// Holds every template variable; its keys must match the names ClearPersonnel.ftl reads.
		Map<String, Object> encapsulationValueMap = new HashMap<>();
		//1.创建RenderCore
		RenderCore renderCore = new RenderCore();
		//2.注册模板路径
		renderCore.registerTemplatePath("/template/elementui/event/OrganPersonnelTable/ClearPersonnel.ftl");
		//3.获取模版参数并渲染
		//获取当前组件
		LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
		//获取event的trigger属性
		String trigger = action.getTrigger();
		// The method name is the current component's instance key followed by the trigger passed
		// through ToolUtil.firstLetterToUpper; the same name is used when the result is registered
		// on the context.
		String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

		Map<String, Object> params = action.getParamValues();
		// 左侧的table
		String dataTableId = "";
		// 右侧的table
		String checkedPersonTableId = "";

		// 拿到当前的table的ID，里面有instanceKey
		JSONObject tableQueryObj = (JSONObject) params.get("tableCheck");
		// 拿到勾选的table的ID，里面有instanceKey
		JSONObject checkedOrTable = (JSONObject) params.get("checkedOrTable");
		// elUi渲染后自带的属性
		String key = "instanceKey";
		// A missing or empty selection leaves the key as "", which is still used for the component
		// lookup below.
		if (ToolUtil.isNotEmpty(tableQueryObj)) {
			dataTableId = tableQueryObj.getString(key);

		}
		if (ToolUtil.isNotEmpty(checkedOrTable)) {
			checkedPersonTableId = checkedOrTable.getString(key);
		}
		// Both keys must resolve to components here, because the results are used below without a
		// check.
		LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
		LcdpComponent checkedTableComponent = ctx.getComponentMap().get(checkedPersonTableId);
		// 拿到对应的model值，或在el标签中显示的名称
		ValueVisitor tableProvideVisitor = (ValueVisitor) tableComponent.getProvideVisitor("value");
		ValueVisitor checkedTableProvideVisitor = (ValueVisitor) checkedTableComponent.getProvideVisitor("value");
		// Each visitor is run over its own table, with the action's parameters, before its item
		// values are read below.
		tableComponent.accept(tableProvideVisitor, ctx, params);
		checkedTableComponent.accept(checkedTableProvideVisitor, ctx, params);

		// 取到表格在JS中的名字
		String tableData = tableProvideVisitor.getDataItemValue(null).getRenderValue();
		String checkedTableData = checkedTableProvideVisitor.getDataItemValue(null).getRenderValue();

		// The "tableId" prop may be absent, and the map entry then becomes "" rather than null.
		Object tableId = tableComponent.getProps().get("tableId");
		//有时候需要从表格中返回最新的状态，那么这个写为table的js中的data
		List<String> list = new ArrayList<>();
		list.add("data");
		String tableCheckData = tableProvideVisitor.getDataItemValue(list).getRenderValue();
		String checkedTableCheckData = checkedTableProvideVisitor.getDataItemValue(list).getRenderValue();


		encapsulationValueMap.put("tableId", ToolUtil.isNotEmpty(tableId) ? tableId.toString():"");
		encapsulationValueMap.put("tableInstanceKey", dataTableId);
		encapsulationValueMap.put("checkedPRTableInstanceKey", checkedPersonTableId);
		encapsulationValueMap.put("tableData", tableData);
		encapsulationValueMap.put("checkedTableData", checkedTableData);
		encapsulationValueMap.put("checkedTableCheckData", checkedTableCheckData);
		encapsulationValueMap.put("tableCheckData", tableCheckData);
		renderCore.registerParam(encapsulationValueMap);

		//7.获取结果
		RenderResult renderResult = renderCore.render();
		// If rendering fails, nothing is stored and the event gets no generated method.
		if (renderResult.isStatus()) {
			//8.将渲染结果设置到ctx
			if (action.getGetResult()){
				// When the action asks for its result, the text stays on the action for the
				// caller; otherwise it becomes a method on the context.
				action.setRenderResult(renderResult.getRenderString());
			} else {
				ctx.addMethod(triggerName, renderResult.getRenderString());
			}
		}
	}
}
