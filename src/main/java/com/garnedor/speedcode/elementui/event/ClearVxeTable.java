/*
 * Generates the script that empties an editable table by rendering clearEditTable.ftl. The
 * "clearVxeTable" parameter names the table, which is looked up in the context's component map.
 * When it is found, its "value" provider visitor supplies the table's data name for the template.
 * The rendered text is always added to the context as a method named after the current component
 * and trigger.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 清空可编辑表格数据
 */
@Component("com.garnedor.elementui.ClearVxeTableAction")
public class ClearVxeTable  implements ActionVisitor {
	@Override
	public void visitor(Action action, Ctx ctx) throws
			Exception {
		Map<String, Object> encapsulationValueMap = new HashMap<>();
		//1.创建RenderCore
		RenderCore renderCore = new RenderCore();
		//2.注册模板路径
		renderCore.registerTemplatePath("/template/elementui/event/clearEditTable.ftl");
		//4.获取模版参数并渲染
		//获取当前组件
		LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
		//获取event的trigger属性
		String trigger = action.getTrigger();
		String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
		// The generated method's own name goes to the template as "trigger".
		encapsulationValueMap.put("trigger", triggerName);
		Map<String, Object> params = action.getParamValues();
		// String.valueOf turns an absent entry into the text "null", which is then looked up like
		// any other key.
		String tableId = String.valueOf(params.get("clearVxeTable"));
		// Table variables are only set when the key resolves to a component; otherwise the
		// template gets just "trigger".
		if (ToolUtil.isNotEmpty(tableId) && ToolUtil.isNotEmpty(ctx.getComponentMap().get(tableId))) {
			encapsulationValueMap.put("id", tableId);
			LcdpComponent editTableIns = ctx.getComponentMap().get(tableId);
			ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
			// The visitor is run over the table with null parameters before its data name is read.
			valueVisitor.visit(editTableIns, ctx, null);
			String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
			encapsulationValueMap.put("dataName", dataName);
			List<String> valueItem = new ArrayList<>();
			valueItem.add("value");
			// The value status is checked for the current component, not the table; unReferences
			// is only set when that status is NONE, so otherwise the key is absent.
			if (ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(myLcdpComponent, ctx, valueItem))) {
				encapsulationValueMap.put("unReferences", true);
			}
		}
		renderCore.registerParam(encapsulationValueMap);
		//6.获取结果
		RenderResult renderResult = renderCore.render();
		// Unlike the other actions, there is no getGetResult branch: a successful render always
		// becomes a context method.
		if (renderResult.isStatus()) {
			ctx.addMethod(triggerName, renderResult.getRenderString());
		}
	}
}
