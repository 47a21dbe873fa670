/*
 * Generates the checkbox handling script for the organization-personnel table. Two tables are
 * taken from the action parameters: the source table under "tableCheck" and the checked-people
 * table under "checkedOrTable". Each is resolved from the context and asked for its data through
 * its "value" provide visitor. The two data strings, both instance keys and the source table's
 * tableId prop feed the TableCheck template. Output is returned on the action or registered as a
 * method, depending on getGetResult.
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

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 组织人员表格_勾选
 * </p>
 */
@Component("com.garnedor.elementui.OPTableCheckAction")
public class OPTableCheck implements ActionVisitor {

    public OPTableCheck() {
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // 获取模板路径
        renderCore.registerTemplatePath("/template/elementui/event/OrganPersonnelTable/TableCheck.ftl");
        // 针对事件名称进行处理
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 初始化要渲染的元素
        Map<String, Object> params = action.getParamValues();
        String dataTableId = "";
        String checkedPersonTableId = "";
        JSONObject tableQueryObj = (JSONObject) params.get("tableCheck");
        JSONObject checkedOrTable = (JSONObject) params.get("checkedOrTable");
        String key = "instanceKey";
        // 获取表格id
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString(key);
        }
        if (ToolUtil.isNotEmpty(checkedOrTable)) {
            checkedPersonTableId = checkedOrTable.getString(key);
        }
        // 获取表格组件
        LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
        // Both keys must name components in the context, because the visitors below are obtained
        // from them without a check.
        LcdpComponent checkedTableComponent = ctx.getComponentMap().get(checkedPersonTableId);
        // 获取表格数据
        ValueVisitor tableProvideVisitor = (ValueVisitor) tableComponent.getProvideVisitor("value");
        ValueVisitor checkedTableProvideVisitor = (ValueVisitor) checkedTableComponent.getProvideVisitor("value");
        // Each visitor is applied to its own component with the action parameters before its
        // render value is read, with a null argument, two lines down.
        tableComponent.accept(tableProvideVisitor, ctx, params);
        checkedTableComponent.accept(checkedTableProvideVisitor, ctx, params);
        String tableData = tableProvideVisitor.getDataItemValue(null).getRenderValue();
        String checkedTableData = checkedTableProvideVisitor.getDataItemValue(null).getRenderValue();
        // An empty or missing tableId prop becomes "" in the model; otherwise its toString() is
        // used.
        Object tableId = tableComponent.getProps().get("tableId");
        // 表格id
        map.put("tableId", ToolUtil.isNotEmpty(tableId) ? tableId.toString() : "");
        map.put("tableInstanceKey", dataTableId);
        // The checked-people table's key is passed under its own name so the template can address
        // both tables.
        map.put("checkedPRTableInstanceKey", checkedPersonTableId);
        // 表格数据
        map.put("tableData", tableData);
        map.put("checkedTableData", checkedTableData);

        // 放入界面参数
        renderCore.registerParam(map);
        // 开始解析
        RenderResult renderResult = renderCore.render();
        // Nothing is stored on a failed render; on success getGetResult picks the action or the
        // context as the destination.
        if (renderResult.isStatus()) {
            // 需要返回结果时放入动作中
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                // 放入当前的组件实例key中
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
