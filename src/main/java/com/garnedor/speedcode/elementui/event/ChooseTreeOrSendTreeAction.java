/*
 * Generates the method for the tree-based user and department selection actions. It reads up to
 * three component references from the action parameters (a selection tree, a result tree and a
 * department table) and passes each one's instanceKey to the chooseTreeOrSendTreeMethod template
 * under its own key. The rendered code is returned on the action when the action asks for a
 * result, and otherwise added to ctx as a method named from the triggering component and trigger.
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
 * 树选用户，树选部门
 */
@Component(value = "com.garnedor.elementui.ChooseTreeOrSendTreeAction")
public class ChooseTreeOrSendTreeAction implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //创建参数
        Map<String, Object> map = new HashMap<String, Object>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/OrganizationTree/chooseTreeOrSendTreeMethod.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName =  myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        //获取传入值
        Map<String, Object> params = action.getParamValues();
        // With empty params the template is rendered from an empty map, and none of the three keys
        // is set.
        if(ToolUtil.isNotEmpty(params)){
            //树选用户
            JSONObject selectTreeId = (JSONObject)params.get("selectTreeDom");
            String key = "instanceKey";
            // Each key defaults to the empty string, so an absent reference is passed as "" rather
            // than left out.
            String treeCheckIdToTem = "";
            if(ToolUtil.isNotEmpty(selectTreeId)){
                treeCheckIdToTem = selectTreeId.getString(key);
            }
            map.put("treeKeyToTem",treeCheckIdToTem);

            //结果树
            JSONObject selectSendTreeId = (JSONObject)params.get("selectSendTreeDom");
            String sendTreeCheckIdToTem = "";
            if(ToolUtil.isNotEmpty(selectSendTreeId)){
                sendTreeCheckIdToTem = selectSendTreeId.getString(key);
            }
            map.put("sendTreeKeyToTem",sendTreeCheckIdToTem);

            //树选部门拿到部门表格id
            JSONObject selectDepTableId = (JSONObject)params.get("selectDepTableDom");
            String selectDepTableIdToTem = "";
            if(ToolUtil.isNotEmpty(selectDepTableId)){
                selectDepTableIdToTem = selectDepTableId.getString(key);
            }
            map.put("depTableKeyToTem",selectDepTableIdToTem);
        }
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if(renderResult.isStatus()){
            // getGetResult decides where the code goes: back on the action when true, otherwise
            // into ctx. Nothing is stored if rendering fails.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
