/*
 * Renders a cancel-personnel event handler that works on two table components, a data table and a
 * table of checked persons, each chosen by instanceKey in the action's parameters. For each table
 * it looks up the component, runs that component's "value" provide visitor, and reads two render
 * expressions: one with no path and one with the path "data". These expressions, the data table's
 * tableId prop and both instance keys fill the template model. The output is stored on the action
 * or added to the context as a method.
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

@Component("com.garnedor.elementui.CancelPersonnelAction")
public class CancelPersonnel implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String,Object> map = new HashMap<>();
        map.put("strategy",ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/OrganPersonnelTable/CancelPersonnel.ftl");
        // 获取事件对应的组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取捕获事件
        String trigger = action.getTrigger();
        // 事件名称: 组件名 + 首字母大写的事件名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // paramValues里包含的是模型里的配置的值
        Map<String,Object> params = action.getParamValues();
        JSONObject tableQueryObj = (JSONObject) params.get("tableCheck");
        JSONObject checkedOrTable = (JSONObject) params.get("checkedOrTable");
        String key = "instanceKey";
        // Instance keys default to empty strings when the tableCheck or checkedOrTable selection
        // is absent.
        String dataTableId = "";
        String checkedPersonTableId = "";
        if(ToolUtil.isNotEmpty(tableQueryObj)){
            dataTableId = tableQueryObj.getString(key);
        }
        if(ToolUtil.isNotEmpty(checkedOrTable)){
            checkedPersonTableId = checkedOrTable.getString(key);
        }
        LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
        LcdpComponent checkedTableComponent = ctx.getComponentMap().get(checkedPersonTableId);
        // The visitor is fetched under the name "value" and cast to ValueVisitor. accept must run
        // before getDataItemValue so that the expressions read afterwards belong to this
        // component.
        ValueVisitor tableProvideVisitor = (ValueVisitor) tableComponent.getProvideVisitor("value");
        ValueVisitor checkedTableProvideVisitor = (ValueVisitor)checkedTableComponent.getProvideVisitor("value");
        tableComponent.accept(tableProvideVisitor, ctx, params);
        checkedTableComponent.accept(checkedTableProvideVisitor,ctx,params);
        // A null path asks for the value with no sub-path. The one-element list ["data"] built
        // below asks for the value under its data field.
        String tableData =  tableProvideVisitor.getDataItemValue(null).getRenderValue();
        String checkedTableData = checkedTableProvideVisitor.getDataItemValue(null).getRenderValue();
        Object tableId = tableComponent.getProps().get("tableId");
        List<String> list = new ArrayList<>();
        list.add("data");
        String tableCheckData = tableProvideVisitor.getDataItemValue(list).getRenderValue();
        String checkedTableCheckData = checkedTableProvideVisitor.getDataItemValue(list).getRenderValue();
        // The tableId prop is turned into a string, or becomes an empty string when it is missing
        // or empty.
        map.put("tableId",ToolUtil.isNotEmpty(tableId) ? tableId.toString() : "");
        map.put("tableInstanceKey",dataTableId);
        map.put("checkedPRTableInstanceKey",checkedPersonTableId);
        map.put("tableData",tableData);
        map.put("checkedTableData",checkedTableData);
        map.put("checkedTableCheckData",checkedTableCheckData);
        map.put("tableCheckData",tableCheckData);
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // The output is stored only on a successful render. getResult true keeps it on the action,
        // otherwise it becomes a context method named by triggerName.
        if(renderResult.isStatus()){
            if(action.getGetResult()){
                action.setRenderResult(renderResult.getRenderString());
            }else{
                ctx.addMethod(triggerName,renderResult.getRenderString());
            }
        }
    }
}
