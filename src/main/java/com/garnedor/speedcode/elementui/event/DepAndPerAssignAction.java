/*
 * Renders the DepAndPerAssignActionMethod template with the instance keys of the components named
 * by three parameters: checkMultiChoice, checkedPerTable and checkedDepTable. visitor turns each
 * selection into a string variable and renders once. It then either returns the text on the action
 * or registers it in ctx under the component's instance key followed by the trigger.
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
 * 自定义事件的ActionVisitor
 * 选择部门人员 赋值
 */
@Component("com.garnedor.elementui.DepAndPerAssignAction")
public class DepAndPerAssignAction implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();

        // 渲染服务
        RenderCore renderCore = new RenderCore();

        // 注册模板路径
        renderCore.registerTemplatePath("/template/elementui/event/SelectDepAndPer/DepAndPerAssignActionMethod.ftl");

        // 获取自定义事件所挂载节点的 LcdpComponent 对象
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        // 获取是哪个触发器调用的该ActionVisitor
        String trigger = action.getTrigger();

        // 拼接自定义方法的方法名，通过 实例Key + 触发器名称 进行拼接
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 获取参数中的值
        Map<String, Object> params = action.getParamValues();

        // With no parameters the map stays empty, and the template renders without these
        // variables.
        if (ToolUtil.isNotEmpty(params)) {
            // 获取多选的选择
            JSONObject selectMultiId = (JSONObject) params.get("checkMultiChoice");

            String key = "instanceKey";
            // Absent or empty selections become "", so all three variables exist whenever
            // parameters do. For example, checkedPerTable = {"instanceKey":"p1"} sets
            // PerTableIdToTem to "p1".
            String multiCheckIdToTem = "";
            if (ToolUtil.isNotEmpty(selectMultiId)) {
                multiCheckIdToTem = selectMultiId.getString(key);
            }
            map.put("multiCheckIdToTem", multiCheckIdToTem);

            // 获取人员表的选择
            JSONObject selectPerTableId = (JSONObject) params.get("checkedPerTable");

            String sendPerTableIdToTem = "";
            if (ToolUtil.isNotEmpty(selectPerTableId)) {
                sendPerTableIdToTem = selectPerTableId.getString(key);
            }
            // These map keys are the names the template sees.
            map.put("PerTableIdToTem", sendPerTableIdToTem);

            // 获取部门选择框的选择选择
            JSONObject selectDepTableId = (JSONObject) params.get("checkedDepTable");

            String selectDepTableIdToTem = "";
            if (ToolUtil.isNotEmpty(selectDepTableId)) {
                selectDepTableIdToTem = selectDepTableId.getString(key);
            }
            map.put("depTableKeyToTem", selectDepTableIdToTem);
        }



        renderCore.registerParam(map);

        // 根据结果生成渲染结果
        RenderResult renderResult = renderCore.render();

        // On a failed render nothing is stored. With getResult set, the text goes to the caller on
        // the action rather than into ctx.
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
