/*
 * Generates the method behind a choose-department action. It reads two component references from
 * the action parameters, a tree and a result table, and passes their instance keys to the
 * ChooseDepartment template together with the ctx strategy and the result table's hidden_cols
 * fields. The output is kept on the action when the action asks for its result, and otherwise
 * registered on ctx as a method named after the triggering component and trigger.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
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
 * 选择部门
 */
@Component(value = "com.garnedor.elementui.ChooseDepartmentAction")
public class ChooseDepartmentAction implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("strategy",ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/OrganizationTree/ChooseDepartment.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName =  myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        Map<String, Object> params = action.getParamValues();
        if(ToolUtil.isNotEmpty(params)){
           // Each parameter is cast to a JSON object whose instanceKey names a component in ctx;
           // an absent or empty one leaves its key as the empty string.
           JSONObject treeCheckId = (JSONObject)params.get("treeCheck");
           JSONObject checkedOrTableId = (JSONObject)params.get("checkedOrTable");
           String key = "instanceKey";
            String treeCheckIdToTem = "";
            String checkedOrTableIdToTem = "";
            if(ToolUtil.isNotEmpty(treeCheckId)){
                treeCheckIdToTem = treeCheckId.getString(key);
            }
            if(ToolUtil.isNotEmpty(checkedOrTableId)){
                checkedOrTableIdToTem = checkedOrTableId.getString(key);
            }
            map.put("treeKey",treeCheckIdToTem);
            map.put("tableKey",checkedOrTableIdToTem);

            //获取两个部件实例
            LcdpComponent treeCheckComponent = ctx.getComponentMap().get(treeCheckIdToTem);
            LcdpComponent checkedTableComponent = ctx.getComponentMap().get(checkedOrTableIdToTem);

            // The result table's props must hold a hidden_cols JSON array, which is read next.
            List<Object> fields = new ArrayList<>();
            //获取选择部门结果展示部件的列 hidden_cols，跳过第一列
            JSONArray hidden_cols = (JSONArray) checkedTableComponent.getProps().get("hidden_cols");
            // Runs from index 1 to size - 1, so three columns yield the field names of columns 1
            // and 2; each becomes a map under hiddenHields, the key the template reads.
            for (int i = 1; i <= hidden_cols.size() - 1; i++) {
                Map<String, Object> fieldsMap = new HashMap<>();
                fieldsMap.put("hiddenHields", hidden_cols.getJSONObject(i).get("field").toString());
                fields.add(fieldsMap);
            }
            map.put("hiddenHieldsToTemp", fields);
        }
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if(renderResult.isStatus()){
            // When getGetResult is true the rendered code is handed back on the action instead of
            // being added to ctx; a failed render does neither.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
