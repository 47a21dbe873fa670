/*
 * Renders a view-flow handler for a table. Here all page setup depends on a non-empty
 * "selectWorkFlowInfo" parameter: the showflow component, the three data entries prefixed with the
 * root key, the tenantCommon import, the root render params and the template's showProcessKey.
 * Without that parameter the template gets only the trigger name. The showflow import line is
 * added in both cases, and a successful render is still added as a context method.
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
 * elementui组件里根据配置的信息生成查看流程的方法
 * </p>
 *
 */
@Component("com.garnedor.elementui.CheckFlowSheetTableAction")
public class CheckFlowSheetTable implements ActionVisitor {

    /**
     * Resolved through SpringUtil in a field initializer, so the lookup runs when the instance is
     * constructed.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String,Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // The template path is given as a relative path without a leading slash.
        renderCore.registerTemplatePath("template/elementui/event/CheckFlowSheetTable.ftl");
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
        String rootKey = "jxd_0";
        // The root lookup runs on every visit, but the component is used only inside the branch
        // below.
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
        // The checks short-circuit, so params.get is never called on a null or empty map.
        if(ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get("selectWorkFlowInfo"))) {
            ctx.addData(rootKey + "ShowFlowDialog: false");
            ctx.addData(rootKey + "ProcessKey: ''");
            ctx.addData(rootKey + "ProcessDbName: tenantCommon.dbName");
            String apiFileNameFlow = "tenantCommon";
            String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
            EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);
            ctx.addComponent("showflow");
            // Uses the same render param names as the form variant, so the root component sees
            // both actions the same way.
            rootComponent.addRenderParam("showCheckFlowSheetForm", true);
            rootComponent.addRenderParam("checkFlowSheetFormAppId", GetAppInfoUtil.getApplicationId());
            moduleMap.put("rootKey",rootKey);
            moduleMap.put("showCheckFlowSheetForm", true);
            // selectWorkFlowInfo is cast to a JSONObject; its identity field becomes
            // showProcessKey in the template model.
            JSONObject workFlow = (JSONObject) params.get("selectWorkFlowInfo");
            moduleMap.put("showProcessKey", workFlow.get("identity"));
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds no method, while any setup done in the branch remains.
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName,renderResult.getRenderString());
        }
    }

}
