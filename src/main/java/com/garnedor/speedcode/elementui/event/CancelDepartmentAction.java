/*
 * Renders the body of a cancel-department event handler from a fixed template, giving it the
 * instance keys of the tree and the checked table that are chosen in the action's parameters. It
 * also registers a two-argument helper named getArrDifference on the context, rendered from its
 * own template with an empty model, which computes the difference of two arrays. The rendered
 * handler is either stored on the action or added to the context as a method named after the
 * triggering component and event.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>
 * vue里根据配置信息生成取消部门人员 
 * </p>
 *
 */
@Component("com.garnedor.elementui.CancelDepartmentAction")
public class CancelDepartmentAction implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // The template model starts with the context's strategy; treeKey and tableKey are added
        // only when the parameter map is non-empty.
        Map<String,Object> map = new HashMap<>();
        map.put("strategy",ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/OrganizationTree/CancelDepartment.ftl");
        // 获取事件对应的组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取捕获事件
        String trigger = action.getTrigger();
        // 事件名称: 组件名 + 首字母大写的事件名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // paramValues里包含的是模型里的配置的值
        Map<String,Object> params = action.getParamValues();
        if(ToolUtil.isNotEmpty(params)){
            // Each of these parameters is cast to a fastjson JSONObject that carries an
            // instanceKey, so a value of any other type throws ClassCastException here.
            JSONObject treeCheckId = (JSONObject) params.get("treeCheck");
            JSONObject checkedOrTableId = (JSONObject) params.get("checkedOrTable");
            LcdpComponent treeCheckComponent = ctx.getComponentMap().get(treeCheckId);
            LcdpComponent checkedTableComponent = ctx.getComponentMap().get(checkedOrTableId);
            String key = "instanceKey";
            // Both keys default to empty strings, so the template receives treeKey and tableKey
            // even when only one selection is configured.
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
        //获取两个数组的差集
        List<String> paramList = new ArrayList<>();
        paramList.add("arr1");
        paramList.add("arr2");
        // The helper is registered on every visit, before rendering and whatever the render status
        // turns out to be.
        ctx.addMethod("getArrDifference",paramList,
                RenderUtil.renderTemplate("/template/elementui/event/OrganizationTree/GetArrDifference.ftl",new HashMap<>()));

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // A failed render leaves both the action and the context unchanged. Otherwise getResult
        // decides where the output goes: for instance key tree_1 and trigger click, the method is
        // added as tree_1Click.
        if(renderResult.isStatus()){
            if(action.getGetResult()){
                action.setRenderResult(renderResult.getRenderString());
            }else{
                ctx.addMethod(triggerName,renderResult.getRenderString());
            }
        }
    }

}
