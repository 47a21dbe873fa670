/*
 * Renders a view-flow-form handler and prepares the page to show a workflow dialog. It imports
 * showflow, registers it as a component, and adds three data entries prefixed with the root key.
 * It also imports tenantCommon from the path FileMappingService gives for it, and sets two render
 * params on the root component. The template gets the strategy, the trigger name and the root key,
 * plus the selected workflow's identity as showProcessKey when "selectWorkFlowInfo" is set. All of
 * this page setup happens whether or not a workflow is selected.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>
 * vue里根据配置信息生成查看流程表单的方法
 * </p>
 *
 */
@Component("com.garnedor.elementui.CheckFlowSheetFormAction")
public class CheckFlowSheetForm implements ActionVisitor {

    /**
     * Resolved through SpringUtil in a field initializer, so the lookup runs when the instance is
     * constructed.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String,Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy",ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/CheckFlowSheetFormAction.ftl");
        // 获取事件对应的组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取捕获事件
        String trigger = action.getTrigger();
        // 事件名称: 组件名 + 首字母大写的事件名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger",triggerName);
        // paramValues里包含的是模型里的配置的值
        Map<String,Object> params = action.getParamValues();
        ctx.addImports("import { showflow } from 'BpmShowWorkflow'");
        // The root component is looked up with this key, and the data entries below are prefixed
        // with it, for example jxd_0ShowFlowDialog: false.
        String rootKey = "jxd_0";
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
        if(ToolUtil.isNotEmpty(params)){
            if(ToolUtil.isNotEmpty(params.get("selectWorkFlowInfo"))){
                moduleMap.put("showCheckFlowSheetForm",true);
                // selectWorkFlowInfo is cast to a JSONObject; its identity field goes to the
                // template as showProcessKey.
                JSONObject workFlow = (JSONObject) params.get("selectWorkFlowInfo");
                moduleMap.put("showProcessKey",workFlow.get("identity"));
            }
        }
        ctx.addData(rootKey + "ShowFlowDialog: false");
        ctx.addData(rootKey + "ProcessKey: ''");
        // This entry refers to tenantCommon.dbName, which is why tenantCommon is imported on the
        // next lines.
        ctx.addData(rootKey + "ProcessDbName: tenantCommon.dbName");
        String apiFileNameFlow = "tenantCommon";
        String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
        EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);
        ctx.addComponent("showflow");
        // These params go onto the root component's own render, separate from this handler's
        // template model.
        rootComponent.addRenderParam("showCheckFlowSheetForm",true);
        rootComponent.addRenderParam("checkFlowSheetFormAppId", GetAppInfoUtil.getApplicationId());
        moduleMap.put("rootKey",rootKey);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds no method, but the imports, data and root params above are still in
        // place.
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName,renderResult.getRenderString());
        }
    }

}
