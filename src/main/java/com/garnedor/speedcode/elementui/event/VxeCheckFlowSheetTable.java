/*
 * Generates the handler that shows a workflow view for a selected process. visitor always adds the
 * showflow import and renders CheckFlowSheetTable.ftl with the trigger name. When a
 * "selectWorkFlowInfo" parameter is present it also declares dialog state prefixed with the root
 * key "jxd_0", imports tenantCommon, registers the showflow component, flags the root component to
 * render the check form and passes the process identity to the template. The method is added to
 * ctx only when rendering succeeds.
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
 * @description 查询流程组件
 */
@Component("com.garnedor.elementui.VxeCheckFlowSheetTableAction")
public class VxeCheckFlowSheetTable implements ActionVisitor {
    /**
     * 文件映射服务类
     */
    private final FileMappingService fileMappingService;

    /**
     * The file mapping service is looked up through SpringUtil.getBean at construction instead of
     * being passed in.
     */
    public VxeCheckFlowSheetTable() {
        this.fileMappingService = SpringUtil.getBean(FileMappingService.class);
    }

    /**
     * @param action  动作配置中某块数据内容，对应SpeedCode设置中交互元素右侧配置的块(A交互元素可能拥有多块数据，比如弹窗可能具备打开和关闭块)
     * @param ctx     渲染上下文对象
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("template/elementui/event/CheckFlowSheetTable.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        // This import is added on every call, even when no workflow is selected.
        ctx.addImports("import { showflow } from 'BpmShowWorkflow'");
        String rootKey = "jxd_0";
        // The root component is only used inside the branch below, which is the only place it is
        // dereferenced.
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get("selectWorkFlowInfo"))) {
            // Data entries are prefixed with the root key, e.g. "jxd_0ShowFlowDialog: false";
            // ProcessDbName reads from the tenantCommon import added just below.
            ctx.addData(rootKey + "ShowFlowDialog: false");
            ctx.addData(rootKey + "ProcessKey: ''");
            ctx.addData(rootKey + "ProcessDbName: tenantCommon.dbName");
            String apiFileNameFlow = "tenantCommon";
            String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
            EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);
            ctx.addComponent("showflow");
            // These render params carry the check form flag and the current application id into
            // the root component's own output.
            rootComponent.addRenderParam("showCheckFlowSheetForm", true);
            rootComponent.addRenderParam("checkFlowSheetFormAppId", GetAppInfoUtil.getApplicationId());
            moduleMap.put("rootKey", rootKey);
            moduleMap.put("showCheckFlowSheetForm", true);
            JSONObject workFlow = (JSONObject) params.get("selectWorkFlowInfo");
            // The process key passed to the template is the "identity" of the selected workflow.
            moduleMap.put("showProcessKey", workFlow.get("identity"));
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();

        // When rendering fails, no method is registered for this trigger.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
