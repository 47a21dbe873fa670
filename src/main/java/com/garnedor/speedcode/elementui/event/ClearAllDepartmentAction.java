/*
 * Generates the method for a clear-all-departments action. It takes the treeCheck and
 * checkedOrTable references from the action parameters, passes their instanceKey values to the
 * ClearAllDepartment template as treeKey and tableKey, and renders it. The result is either stored
 * on the action or registered on ctx under the trigger-derived method name.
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
 *
 * 清空所有部门
 */
@Component(value = "com.garnedor.elementui.ClearAllDepartmentAction")
public class ClearAllDepartmentAction implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //创建参数
        Map<String, Object> map = new HashMap<String, Object>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/OrganizationTree/ClearAllDepartment.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName =  myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        //获取传入值
        Map<String, Object> params = action.getParamValues();
        // With empty params the template is rendered with no treeKey or tableKey.
        if(ToolUtil.isNotEmpty(params)){
            // Both parameters are cast to JSON objects, so each must be either absent or a JSON
            // object.
            JSONObject treeCheckId = (JSONObject)params.get("treeCheck");
            JSONObject checkedOrTableId = (JSONObject)params.get("checkedOrTable");
            //获取两个部件实例
            LcdpComponent treeCheckComponent = ctx.getComponentMap().get(treeCheckId);
            LcdpComponent checkedTableComponent = ctx.getComponentMap().get(checkedOrTableId);
            String key = "instanceKey";
            // Keys default to the empty string, which the template receives when a reference is
            // absent or empty.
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
        }
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if(renderResult.isStatus()){
            // When the action requests its result the code is kept on the action instead of
            // becoming a ctx method.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
