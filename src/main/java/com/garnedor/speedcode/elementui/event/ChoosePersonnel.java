/*
 * Generates the method behind a choose-personnel action that links a source table and a
 * checked-person table. Both are found in ctx through the instanceKey of the tableCheck and
 * checkedOrTable parameters. Each component's value visitor is run against it, and the data
 * expressions it yields, plus the source table's tableId prop, fill the template parameters. The
 * rendered ChoosePersonnel template is either stored on the action or added to ctx as a method,
 * depending on the action's getResult flag.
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
 *
 * 选择人员
 */
@Component(value = "com.garnedor.elementui.ChoosePersonnelAction")
public class ChoosePersonnel implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        //创建参数
        Map<String, Object> map = new HashMap<String, Object>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/OrganPersonnelTable/ChoosePersonnel.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName =  myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        //获取传入值
        Map<String, Object> params = action.getParamValues();

        // These stay empty when their parameter is absent; they are then used for the ctx lookups
        // and passed to the template as empty strings.
        String dataTableId = "";
        String checkedPersonTableId = "";

        JSONObject tableQueryObj = (JSONObject)params.get("tableCheck");
        JSONObject checkedOrTable = (JSONObject)params.get("checkedOrTable");
        String key = "instanceKey";

        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString(key);
        }
        if (ToolUtil.isNotEmpty(checkedOrTable)) {
            checkedPersonTableId = checkedOrTable.getString(key);
        }

        LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
        LcdpComponent checkedTableComponent = ctx.getComponentMap().get(checkedPersonTableId);

        // Each component's value provider is cast to ValueVisitor and run through the component's
        // accept with the action parameters before any value is read from it.
        ValueVisitor tableProvideVisitor = (ValueVisitor) tableComponent.getProvideVisitor("value");
        ValueVisitor checkedTableProvideVisitor = (ValueVisitor) checkedTableComponent.getProvideVisitor("value");

        tableComponent.accept(tableProvideVisitor, ctx, params);
        checkedTableComponent.accept(checkedTableProvideVisitor, ctx, params);

        // Passing null reads each value with no item path, whereas the list holding "data" below
        // selects that item of the source table.
        String tableData = tableProvideVisitor.getDataItemValue(null).getRenderValue();
        String checkedTableData = checkedTableProvideVisitor.getDataItemValue(null).getRenderValue();


        //获取表格的tableId属性
        Object tableId = tableComponent.getProps().get("tableId");

        //获取表格data数据项
        List<String> list = new ArrayList<>();
        list.add("data");
        String tableCheckData = tableProvideVisitor.getDataItemValue(list).getRenderValue();

        // A missing or empty tableId prop becomes the empty string rather than null.
        map.put("tableId", ToolUtil.isNotEmpty(tableId) ? tableId.toString() : "");
        map.put("tableInstanceKey",dataTableId);
        map.put("checkedPRTableInstanceKey",checkedPersonTableId);
        map.put("tableData",tableData);
        map.put("checkedTableData",checkedTableData);
        map.put("tableCheckData",tableCheckData);


        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // When the getResult flag is set the code goes back on the action; otherwise it is
        // registered on ctx under the trigger name. A failed render adds nothing.
        if(renderResult.isStatus()){
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
