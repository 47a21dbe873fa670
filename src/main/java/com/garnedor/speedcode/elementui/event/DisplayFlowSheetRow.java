/*
 * Renders the DisplayFlowSheetRow template and marks the component stored under "jxd_0" with
 * showFlowFile and addFlowFileData on every call. visitor passes the generated method name and the
 * root key to the template. When given, it also passes the instanceKey and primaryFieldName of the
 * "selectDomInfo" parameter, then registers the text in ctx under that name.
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
 * 显示流程表单行自定义事件ActionVisitor
 */
@Component("com.garnedor.elementui.DisplayFlowSheetRowAction")
public class DisplayFlowSheetRow implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();

        // 渲染服务
        RenderCore renderCore = new RenderCore();

        // 注册模板路径
        renderCore.registerTemplatePath("/template/elementui/event/DisplayFlowSheetRow.ftl");

        // 获取自定义事件所挂载节点的 LcdpComponent 对象
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        // 获取是哪个触发器调用的该ActionVisitor
        String trigger = action.getTrigger();

        // 拼接自定义方法的方法名，通过 实例Key + 触发器名称 进行拼接
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        // 获取参数中的值
        Map<String, Object> params = action.getParamValues();

        // 获取 根节点flow 对象
        String rootKey = "jxd_0";
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);

        // 添加渲染参数，
        rootComponent.addRenderParam("showFlowFile", true);
        // The flags are set before the parameters are read, so they are added even when
        // selectDomInfo is absent or rendering fails.
        rootComponent.addRenderParam("addFlowFileData", true);



        if (ToolUtil.isNotEmpty(params.get("selectDomInfo"))) {
            // selectDomInfo must be a Map. Its two fields are copied only when non-empty, so the
            // template may lack selectDomKey or selectColumn.
            Map<String, Object> selectDomInfoMap = (Map<String, Object>) params.get("selectDomInfo");

            if (ToolUtil.isNotEmpty(selectDomInfoMap.get("instanceKey"))) {
                moduleMap.put("selectDomKey", selectDomInfoMap.get("instanceKey"));
            }

            if (ToolUtil.isNotEmpty(selectDomInfoMap.get("primaryFieldName"))) {
                moduleMap.put("selectColumn", selectDomInfoMap.get("primaryFieldName"));
            }
        }

        // showFlowId is always set, unlike in DisplayFlowSheetForm, where it depends on
        // parameters.
        moduleMap.put("showFlowId", rootKey);

        renderCore.registerParam(moduleMap);

        // 根据结果生成渲染结果
        RenderResult renderResult = renderCore.render();

        // The text is registered in ctx on success, regardless of the action's getResult flag.
        if (renderResult.isStatus()) {
            // 渲染成功，可以将渲染结果add到 存储自定义方法模版的Map 中
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }



}
