/*
 * Generates the front-end event method for a process-table row operation by filling the
 * ProcessTableHandleRow.ftl template with a parameter map built from the action's settings and the
 * page context. visitor reads the action's parameters and branches on the configured openType:
 * "page" adds a route URL, "dialog" adds the dialog id and the flow components found inside it,
 * and "none" adds a data-model API import and operation name. When hyperlink parameters exist,
 * they also produce a router snippet. The rendered text is registered on the context under the
 * trigger name, and only when rendering succeeds.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 单表操作
 * </p>
 */
@Component("com.garnedor.elementui.ProcessTableHandleRowAction")
public class ProcessTableHandleRow implements ActionVisitor {

    /**
     * Maps data-model and page ids to import paths, file names and route paths; it is injected
     * once and used by every visitor call.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public ProcessTableHandleRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }
    
    /**
     * A new map and renderer are created on each call, so nothing carries over between actions;
     * keys set only inside some branches are simply absent from the map otherwise.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ProcessTableHandleRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The instance key followed by the trigger passed through firstLetterToUpper is both the
        // template's trigger value and the key later given to ctx.addMethod, so the two always
        // match.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String apiFilePath = "";
        // Stays "flowTableHandle" unless the "none" branch finds an operationName, and it reaches
        // the map only in that branch.
        String operationName = "flowTableHandle";
        String apiFileName = "";
        String tableInstanceKey = "";
        if (ToolUtil.isNotEmpty(params)) {
            // These are unchecked casts, so processTableHandle must be a Map and hyperlinksParams
            // a JSONObject or a ClassCastException is thrown; processTableHandleMap may be null,
            // which the next use guards.
            Map<String, Object> processTableHandleMap = (Map<String, Object>) params.get("processTableHandle");
            JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
            // 配置跳转页面
            if(ToolUtil.isNotEmpty(hyperlinksParams)) {
                // The put changes the JSONObject held in params, and it runs before hussarRouter
                // receives the action; openPage is null when no processTableHandle is configured.
                JSONObject openPage = processTableHandleMap == null ? null : (JSONObject) processTableHandleMap.get("openPage");
                hyperlinksParams.put("openPage",openPage);
                // JavaScript object-literal fragment for the route query, read from
                // data.flowRouteParam in the generated code; note processDefinitionKey comes from
                // definitionKey, and notCached is always true.
                String queryParam = "businessId: data.flowRouteParam.businessId,\n" +
                                    "taskId: data.flowRouteParam.taskId,\n" +
                                    "processDefinitionKey: data.flowRouteParam.definitionKey,\n" +
                                    "taskDefinitionKey: data.flowRouteParam.taskDefinitionKey,\n" +
                                    "notCached: true,";
                String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, queryParam);
                moduleMap.put("hussarRouter", hussarRouter);
            }
            if(ToolUtil.isNotEmpty(processTableHandleMap)){
                if(ToolUtil.isNotEmpty(processTableHandleMap.get("jumpType"))) {
                    moduleMap.put("jumpType", processTableHandleMap.get("jumpType"));
                }
                // String.valueOf turns a missing openType into "null", so openType is put whenever
                // the handle map is non-empty, while the comparisons below use the raw value and
                // match none of the three branches in that case.
                String openType=String.valueOf(processTableHandleMap.get("openType"));
                moduleMap.put("openType",openType);
                // The empty-string check skips an unset openPage; any other non-Map value would
                // fail the cast below.
                if ("page".equals(processTableHandleMap.get("openType")) && !"".equals(processTableHandleMap.get("openPage"))) {
                    Map<String, Object> openPageMap = (Map<String, Object>) processTableHandleMap.get("openPage");
                    if (ToolUtil.isNotEmpty(openPageMap)) {
                        String id = openPageMap.get("id") == null ? "" : String.valueOf(openPageMap.get("id"));
                        if (ToolUtil.isNotEmpty(id)) {
                            // Joins "/", the literal "${tenantCommon.appRoutePrefix}" placeholder
                            // and the page's formatted path with forward slashes; Java leaves the
                            // placeholder untouched.
                            String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                            moduleMap.put("url",routerPath);
                        }
                    }
                }else if ("dialog".equals(processTableHandleMap.get("openType"))) {
                    String dialogId=processTableHandleMap.get("openDialog") == null ? "" : String.valueOf(processTableHandleMap.get("openDialog"));
                    if (ToolUtil.isNotEmpty(dialogId)) {
                        // If no component has this id, flowComponentsId is omitted but dialogId is
                        // still put.
                        LcdpComponent dialogComponent=ctx.getComponentMap().get(dialogId);
                        Map<String, List<LcdpComponent>> childrenComponentsMap = dialogComponent == null ? null : dialogComponent.getChildrenComponents();
                        if (ToolUtil.isNotEmpty(childrenComponentsMap)) {
                            // Only children in the "default" slot are scanned.
                            List<LcdpComponent> childrenComponentsList = childrenComponentsMap.get("default");
                            List<Map<String, String>> flowComponentsId =getFlowComponentsId(childrenComponentsList);
                            moduleMap.put("flowComponentsId",flowComponentsId);
                        }
                        moduleMap.put("dialogId",dialogId);
                    }
                }else if ("none".equals(processTableHandleMap.get("openType"))) {
                    // selectTable holds the instance key of the table whose data model supplies
                    // the API.
                    tableInstanceKey = processTableHandleMap.get("selectTable") == null ? "" : String.valueOf(processTableHandleMap.get("selectTable"));
                    if (ToolUtil.isNotEmpty(processTableHandleMap.get("operationName"))) {
                        operationName=String.valueOf(processTableHandleMap.get("operationName"));
                    }
                    if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                        LcdpComponent tableComponent=ctx.getComponentMap().get(tableInstanceKey);
                        //获取到表格的数据源
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            if (ToolUtil.isNotEmpty(formDataModelId)) {
                                // The import is resolved only when the data model base exists;
                                // otherwise path and name stay "", no import is added, and
                                // importName is put as "".
                                if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                    apiFilePath= fileMappingService.getImportPath(formDataModelId);
                                    apiFileName = fileMappingService.getFileName(formDataModelId);
                                }
                            }
                        }

                    }
                    if(ToolUtil.isNotEmpty(apiFilePath)){
                        EventUtil.addCtxImport(ctx,apiFileName,apiFilePath);
                    }
                    moduleMap.put("importName",apiFileName);
                    moduleMap.put("importMethod",operationName);
                    moduleMap.put("tableInstanceKey",tableInstanceKey);
                    // bodies carries the action's custom event bodies into the template.
                    moduleMap.put("bodies",action.getBodies());//自定义事件

                }
            }
        }
        // The root key and render-state name are added whatever the parameters held.
        LcdpComponent rootComponent= ctx.getRootLcdpComponent();
        String rootKey=rootComponent.getInstanceKey();
        moduleMap.put("rootKey",rootKey);
        moduleMap.put("renderAllState", "PageRenderAllState");
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds no method and raises no error.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

    /**
     * 流程组件解析
     * @param childrenComponentsList 子组件列表
     * @return  流程组件列表
     */
    public List<Map<String, String>>  getFlowComponentsId(List<LcdpComponent> childrenComponentsList){
        // Depth-first, pre-order walk: each component's entry precedes those of its "default"
        // children, and null input yields an empty list. The names tested differ, so a component
        // adds at most one entry.
        List<Map<String, String>> flowComponentsId = new ArrayList<>();
        if (childrenComponentsList == null) {
            return flowComponentsId;
        }
        for (LcdpComponent lcdp : childrenComponentsList){
            if("com.garnedor.elementui.JXDElFlowSelect".equals(lcdp.getName())
                    ||"com.garnedor.elementui.JXDElRejectNode".equals(lcdp.getName())){
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type","flowSelect");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            if("com.garnedor.elementui.JXDElWorkflowHistoryTable".equals(lcdp.getName())){
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type","elementWorkflowHistoryTable");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            // A participant input counts only when its isAssignParticipant prop is non-empty and
            // true, and the prop must be a Boolean for the cast.
            if("com.garnedor.elementui.JXDElParticipantInput".equals(lcdp.getName())
                    && ToolUtil.isNotEmpty(lcdp.getProps().get("isAssignParticipant")) && (Boolean)lcdp.getProps().get("isAssignParticipant")){
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type","participantInput");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            if("com.garnedor.elementui.JXDElCommentEcho".equals(lcdp.getName())){
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type","commentEcho");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            // Recursion follows only the "default" slot; components in other slots are not
            // searched.
            Map<String, List<LcdpComponent>> childrenComponentsMap = lcdp.getChildrenComponents();
            if(childrenComponentsMap != null){
                List<LcdpComponent> childComponentsList = childrenComponentsMap.get("default");
                List<Map<String, String>> flowChildComponentsId = getFlowComponentsId(childComponentsList);
                flowComponentsId.addAll(flowChildComponentsId);
            }
        }
        return flowComponentsId;
    }
}
