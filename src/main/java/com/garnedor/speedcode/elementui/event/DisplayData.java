/*
 * Builds the DisplayData method from the multi-choice component named by the "multiChoiceIns"
 * parameter. visitor collects optional table keys and the requested data type, then looks the
 * component up in ctx. It converts the component's relativeData prop into TreeRelativeDataAnalysis
 * objects and reads its current value through its "value" provider visitor. Only when both the
 * component and the data type are found is the template rendered, with the text returned on the
 * action or registered in ctx.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.tree.TreeRelativeDataAnalysis;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 自定义事件的ActionVisitor
 * 组织人员表 显示数据
 */
@Component("com.garnedor.elementui.DisplayDataAction")
public class DisplayData implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // ctx's strategy is always passed to the template, alongside the keys added below.
        Map<String, Object> map = new HashMap<>();
        map.put("strategy", ctx.getStrategy());
        // 渲染服务
        RenderCore renderCore = new RenderCore();

        // 注册模板路径
        renderCore.registerTemplatePath("/template/elementui/event/OrganPersonnelTable/DisplayData.ftl");

        // 获取自定义事件所挂载节点的 LcdpComponent 对象
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        // 获取是哪个触发器调用的该ActionVisitor
        String trigger = action.getTrigger();

        // 拼接自定义方法的方法名，通过 实例Key + 触发器名称 进行拼接
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 获取参数中的值
        Map<String, Object> params = action.getParamValues();
        // Without parameters nothing is rendered, and neither the action nor ctx is changed.
        if (params == null) {
            return;
        }
        String mutichoiceId = "", dataType = "";
        JSONObject dataFromObj = (JSONObject) params.get("multiChoiceIns");
        JSONObject dataTypeObj = (JSONObject) params.get("dataType");
        JSONObject checkTable1 = (JSONObject) params.get("checkTable1");
        JSONObject checkTable2 = (JSONObject) params.get("checkTable2");

        String checkTable1Id = "", checkTable2Id = "";
        // The table ids enter the map only when their selection is present, so the template sees
        // the variable missing rather than empty.
        if (ToolUtil.isNotEmpty(checkTable1)) {
            checkTable1Id = checkTable1.getString("instanceKey");
            map.put("checkTable1Id", checkTable1Id);
        }
        if (ToolUtil.isNotEmpty(checkTable2)) {
            checkTable2Id = checkTable2.getString("instanceKey");
            map.put("checkTable2Id", checkTable2Id);
        }
        if (ToolUtil.isNotEmpty(dataFromObj)) {
            mutichoiceId = dataFromObj.getString("instanceKey");
        }
        if (ToolUtil.isNotEmpty(dataTypeObj)) {
            // dataType comes from the "type" field, not from instanceKey.
            dataType = dataTypeObj.getString("type");
        }
        // The component is found by its instance key in ctx's component map; when none matches,
        // the check below skips rendering.
        LcdpComponent mutichoice = ctx.getComponentMap().get(mutichoiceId);


        if (ToolUtil.isNotEmpty(mutichoice) && ToolUtil.isNotEmpty(dataType)) {
            JSONArray relativeJson = (JSONArray) mutichoice.getProps().get("relativeData");
            List<TreeRelativeDataAnalysis> relativeList = new ArrayList<>();
            // relativeData is serialized and parsed back so that each element becomes a
            // TreeRelativeDataAnalysis; an absent or empty array leaves relativeCols empty.
            if (ToolUtil.isNotEmpty(relativeJson) && relativeJson.size() > 0) {
                List<TreeRelativeDataAnalysis> cols = JSON.parseArray(relativeJson.toJSONString(), TreeRelativeDataAnalysis.class);
                relativeList.addAll(cols);
            }

            // 从组件Component中获取 provideVisitor
            ValueVisitor mutichoiceProvideVisitor = (ValueVisitor) mutichoice.getProvideVisitor("value");

            // 关联provider
            mutichoice.accept(mutichoiceProvideVisitor, ctx, params);

            // 从provider中获取数据
            String mutichoiceValue = mutichoiceProvideVisitor.getDataItemValue(null).getRenderValue();

            // mutichoiceValue is read only after accept has run the provider visitor over the
            // component with ctx and params.
            map.put("instanceKey" , mutichoiceId);
            map.put("relativeCols", relativeList);
            map.put("mutichoiceValue", mutichoiceValue);
            map.put("dataType", dataType);


            renderCore.registerParam(map);

            // 根据结果生成渲染结果
            RenderResult renderResult = renderCore.render();

            // Rendering and storing happen inside the outer check, so a missing component or
            // dataType leaves the action and ctx untouched.
            if (renderResult.isStatus()) {
                if (action.getGetResult()) {
                    action.setRenderResult(renderResult.getRenderString());
                } else {
                    // 渲染成功，可以将渲染结果add到 存储自定义方法模版的Map 中
                    ctx.addMethod(triggerName, renderResult.getRenderString());
                }
            }
        }

    }
}
