/*
 * Renders the delTreeOrSendTreeMethod template with the instance keys of the components named by
 * the selectTreeDom, selectSendTreeDom and selectDepTableDom parameters. visitor copies each
 * selected component's instanceKey into a template variable and registers a getArrDifference(arr1,
 * arr2) helper in ctx. It then renders the main template and stores the text on the action or in
 * ctx under the instance key plus the trigger.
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
 * 组织树 自定义事件的ActionVisitor (删除已选)
 */
@Component("com.garnedor.elementui.DelTreeOrSendTreeAction")
public class DelTreeOrSendTreeAction implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();

        // 渲染服务
        RenderCore renderCore = new RenderCore();

        // 注册模板路径
        renderCore.registerTemplatePath("/template/elementui/event/SelectDepAndPer/delTreeOrSendTreeMethod.ftl");

        // 获取自定义事件所挂载节点的 LcdpComponent 对象
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        // 获取是哪个触发器调用的该ActionVisitor
        String trigger = action.getTrigger();

        // 拼接自定义方法的方法名，通过 实例Key + 触发器名称 进行拼接
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 获取参数中的值
        Map<String, Object> params = action.getParamValues();

        // With no parameters none of the three variables is set, and the template renders without
        // them.
        if (ToolUtil.isNotEmpty(params)) {
            // 获取组织树的选择
            JSONObject selectTreeId = (JSONObject) params.get("selectTreeDom");

            // All three lookups follow one pattern: a missing or empty selection gives "",
            // otherwise its instanceKey. For example, selectSendTreeDom = {"instanceKey":"tree2"}
            // makes delSendTreeKeyToTem "tree2".
            String key = "instanceKey";
            String treeCheckIdToTem = "";
            if (ToolUtil.isNotEmpty(selectTreeId)) {
                treeCheckIdToTem = selectTreeId.getString(key);
            }
            map.put("delTreeKeyToTem", treeCheckIdToTem);

            // 获取已选组织树的选择
            JSONObject selectSendTreeId = (JSONObject) params.get("selectSendTreeDom");

            String sendTreeCheckIdToTem = "";
            if (ToolUtil.isNotEmpty(selectSendTreeId)) {
                sendTreeCheckIdToTem = selectSendTreeId.getString(key);
            }
            map.put("delSendTreeKeyToTem", sendTreeCheckIdToTem);

            // 获取部门表的选择
            JSONObject selectDepTableId = (JSONObject) params.get("selectDepTableDom");

            String selectDepTableIdToTem = "";
            if (ToolUtil.isNotEmpty(selectDepTableId)) {
                selectDepTableIdToTem = selectDepTableId.getString(key);
            }
            map.put("delDepTableKeyToTem", selectDepTableIdToTem);
        }

        // 渲染工具类RenderUtil ，注册并添加 方法属性
        List<String> paramList = new ArrayList<>();
        // These are the helper's parameter names, in order; the helper body is rendered from its
        // own template with no variables.
        paramList.add("arr1");
        paramList.add("arr2");
        // The helper is registered on every call, before the main render and regardless of its
        // outcome or of the getResult flag.
        ctx.addMethod("getArrDifference",
                paramList,
                RenderUtil.renderTemplate("/template/elementui/event/OrganizationTree/GetArrDifference.ftl", new HashMap<>()));


        renderCore.registerParam(map);

        // 根据结果生成渲染结果
        RenderResult renderResult = renderCore.render();

        // A failed render stores nothing for the trigger, though the helper above is already in
        // ctx.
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
