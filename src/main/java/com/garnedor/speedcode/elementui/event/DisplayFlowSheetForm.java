/*
 * Renders the DisplayFlowSheetForm template and, as a side effect, sets flags on the component
 * stored under "jxd_0" in ctx. visitor passes ctx's strategy and the generated method name to the
 * template. It chooses dialog or inline flags from the isDialog parameter, then registers the
 * rendered text in ctx under that name.
 */
package com.garnedor.speedcode.elementui.event;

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
 * 组件自定义事件的ActionVisitor
 * 显示表单自定义事件ActionVisitor
 */
@Component("com.garnedor.elementui.DisplayFlowSheetFormAction")
public class DisplayFlowSheetForm implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        // 渲染服务
        RenderCore renderCore = new RenderCore();

        // 注册模板路径
        renderCore.registerTemplatePath("/template/elementui/event/DisplayFlowSheetForm.ftl");

        // 获取自定义事件所挂载节点的 LcdpComponent 对象
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        // 获取是哪个触发器调用的该ActionVisitor
        String trigger = action.getTrigger();

        // 拼接自定义方法的方法名，通过 实例Key + 触发器名称 进行拼接
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The template receives its own method name: the instance key followed by the trigger.
        moduleMap.put("trigger", triggerName);

        // 获取参数中的值
        Map<String, Object> params = action.getParamValues();

        // 获取 根节点flow 对象
        String rootKey = "jxd_0";
        // The flags below are added to this component's render params, not just to the template
        // map.
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);

        // With no parameters, neither showFlowId nor any flag is set.
        if (ToolUtil.isNotEmpty(params)) {

            moduleMap.put("showFlowId", rootKey);

            // isDialog must be a Boolean when present. True selects the dialog flags; false or
            // absent selects showFlowFile and addFlowFileData.
            if (ToolUtil.isNotEmpty(params.get("isDialog")) && (Boolean) params.get("isDialog")) {
                // 添加渲染参数，
                rootComponent.addRenderParam("showFlowFileDialog", true);

                // 填充渲染参数
                moduleMap.put("showFlowFileDialog", true);
                rootComponent.addRenderParam("addFlowFileDataDialog", true);
            } else {

                // 添加渲染参数，
                rootComponent.addRenderParam("showFlowFile", true);

                // 填充渲染参数
                moduleMap.put("showFlowFile", true);
                rootComponent.addRenderParam("addFlowFileData", true);
            }
        }

        renderCore.registerParam(moduleMap);

        // 根据结果生成渲染结果
        RenderResult renderResult = renderCore.render();

        // The text is registered in ctx whenever rendering succeeds; the action's getResult flag
        // is not read here.
        if (renderResult.isStatus()) {
            // 渲染成功，可以将渲染结果add到 存储自定义方法模版的Map 中
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
