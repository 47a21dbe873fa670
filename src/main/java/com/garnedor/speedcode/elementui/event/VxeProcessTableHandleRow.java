/*
 * Renders the client-side handler for the "handle" (办理) action on a process table row and
 * registers it on the context under the trigger name. The "vxeProcessTableHandle" parameter's
 * openType picks one of three branches. "page" produces a route URL from a page id, and "dialog"
 * passes a dialog id plus the flow-related components found recursively inside it. "none" resolves
 * a table's data model into an API import, as the delete visitors do. A separate
 * "hyperlinksParams" parameter adds a router string built by RenderRouterUtil, and the root key
 * and render-state name are passed in every case.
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
 * 流程实例表格组件的办理功能
 *
 */
@Component("com.garnedor.elementui.VxeProcessTableHandleRowAction")
public class VxeProcessTableHandleRow implements ActionVisitor {

    /**
     * Supplies import paths, file names and formatted page paths for data model and page ids.
     */
    private final FileMappingService fileMappingService;
    @Autowired
    public VxeProcessTableHandleRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ProcessTableHandleRow.ftl");
        // 当前组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //获取当前的触发事件
        String trigger = action.getTrigger();
        // This name is both the template's "trigger" and the key under which the rendered method
        // is added.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        //获取参数值
        Map<String, Object> params = action.getParamValues();
        //api位置
        String  apiFilePath = "";
        //实际调用的方法名
        String operationName = "flowTableHandle";
        // operationName keeps its default "flowTableHandle" unless the "none" branch overwrites
        // it, and only that branch passes it to the template.
        String apiFileName = "";
        String tableInstanceKey = "";
        if(ToolUtil.isNotEmpty(params)){
            // Unchecked cast; the map may be null, and later steps check for that before use.
            Map<String, Object> processTableHandleMap = (Map<String, Object>) params.get("vxeProcessTableHandle");
            JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
            if (ToolUtil.isNotEmpty(hyperlinksParams)) {
                // openPage is copied onto hyperlinksParams only when it is a JSONObject; otherwise
                // null is put, replacing any earlier value, before the router string is built.
                Object openPageValue = processTableHandleMap == null ? null : processTableHandleMap.get("openPage");
                JSONObject openPage = openPageValue instanceof JSONObject ? (JSONObject) openPageValue : null;
                hyperlinksParams.put("openPage",openPage);
                // Object-literal entries read from data.flowRouteParam; the definitionKey field is
                // sent as processDefinitionKey, and the trailing comma lets RenderRouterUtil
                // append more entries.
                String queryParam = "businessId: data.flowRouteParam.businessId,\n" +
                        "taskId: data.flowRouteParam.taskId,\n" +
                        "processDefinitionKey: data.flowRouteParam.definitionKey,\n" +
                        "taskDefinitionKey: data.flowRouteParam.taskDefinitionKey,\n" +
                        "notCached: true,";
                String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, queryParam);
                moduleMap.put("hussarRouter",hussarRouter);
            }
            if(ToolUtil.isNotEmpty(processTableHandleMap)){
                if(ToolUtil.isNotEmpty(processTableHandleMap.get("jumpType"))) {
                    moduleMap.put("jumpType", processTableHandleMap.get("jumpType"));
                }
                // String.valueOf turns a missing openType into the text "null", so the template
                // always receives a non-null string.
                String openType = String.valueOf(processTableHandleMap.get("openType"));
                moduleMap.put("openType",openType);
                // The branch tests use the raw value, not openType, and the page branch is skipped
                // when openPage is an empty string.
                if("page".equals(processTableHandleMap.get("openType")) && !"".equals(processTableHandleMap.get("openPage"))){
                    // A non-empty openPage that is not a Map makes this cast throw
                    // ClassCastException.
                    Map<String, Object> openPageMap = (Map<String, Object>) processTableHandleMap.get("openPage");
                    if (ToolUtil.isNotEmpty(openPageMap) && ToolUtil.isNotEmpty(openPageMap.get("id"))) {
                        //获取页面编号
                        String id = String.valueOf(openPageMap.get("id"));
                        if (ToolUtil.isNotEmpty(id)) {
                            // The ${tenantCommon.appRoutePrefix} placeholder is passed as literal
                            // text inside the url and is joined in front of the formatted page
                            // path.
                            String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                            moduleMap.put("url", routerPath);
                        }
                    }
                }else if("dialog".equals(processTableHandleMap.get("openType"))){
                    // A missing openDialog becomes the text "null" here, which is still a non-null
                    // dialogId.
                    String dialogId = String.valueOf(processTableHandleMap.get("openDialog"));
                    if(ToolUtil.isNotEmpty(dialogId)){
                        LcdpComponent dialogComponent = ctx.getComponentMap().get(dialogId);
                        // A dialog id with no matching component leaves the map null, so no
                        // flowComponentsId entry is added, but dialogId is still passed.
                        Map<String,List<LcdpComponent>> childrenComponentsMap =  dialogComponent == null ? null : dialogComponent.getChildrenComponents();
                        if(ToolUtil.isNotEmpty(childrenComponentsMap) && childrenComponentsMap.get("default") != null){
                            List<LcdpComponent> childrenComponentsList = childrenComponentsMap.get("default");
                            // Only the dialog's "default" slot is scanned; components in other
                            // slots are not collected.
                            List<Map<String, String>> flowComponentsId = getFlowComponentsId(childrenComponentsList);
                            moduleMap.put("flowComponentsId",flowComponentsId);
                        }
                        moduleMap.put("dialogId",dialogId);
                    }
                }else if("none".equals(processTableHandleMap.get("openType"))){
                    // Missing selectTable or operationName values become the text "null" through
                    // String.valueOf.
                    tableInstanceKey = String.valueOf(processTableHandleMap.get("selectTable"));
                    operationName = String.valueOf(processTableHandleMap.get("operationName"));
                    // The table must exist in the page's component map before its datas are bound
                    // into DataSAnalysis.
                    if (ToolUtil.isNotEmpty(tableInstanceKey) && ctx.getComponentMap().get(tableInstanceKey) != null) {
                        LcdpComponent tableComponent = ctx.getComponentMap().get(tableInstanceKey);
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // An import is resolved only when the id is non-empty and
                            // DataModelUtil finds a base for it.
                            if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        // Skipped when no path was found, so the handler then names an import that
                        // was never added.
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    // These values are set for every "none" action, even when the table lookup
                    // failed.
                    moduleMap.put("importName", apiFileName);
                    moduleMap.put("importMethod", operationName);
                    moduleMap.put("tableInstanceKey", tableInstanceKey);
                    moduleMap.put("bodies", action.getBodies());
                }
            }
        }
        // Runs for every action, even with empty params, so the template always gets rootKey and
        // renderAllState.
        LcdpComponent rootComponent = ctx.getRootLcdpComponent();
        String rootKey = rootComponent.getInstanceKey();
        moduleMap.put("rootKey",rootKey);
        // The template receives "PageRenderAllState" as a plain string.
        moduleMap.put("renderAllState","PageRenderAllState");
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // On a failed render nothing is added to the context.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

    /**
     * 获取指定的流程组件id
     */
    public List<Map<String,String>> getFlowComponentsId(List<LcdpComponent> childrenComponentsList){
        // Entries come out depth-first: a component's own match precedes those of its "default"
        // slot children.
        List<Map<String,String>> flowComponentsId = new ArrayList<>();
        for(LcdpComponent lcdp:childrenComponentsList){
            // JXDElFlowSelect and JXDElRejectNode both map to type "flowSelect", so the template
            // treats them alike.
            if ("com.garnedor.elementui.JXDElFlowSelect".equals(lcdp.getName()) || "com.garnedor.elementui.JXDElRejectNode".equals(lcdp.getName())) {
                Map<String,String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type","flowSelect");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            if ("com.garnedor.elementui.JXDElWorkflowHistoryTable".equals(lcdp.getName())) {
                Map<String,String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "elementWorkflowHistoryTable");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            // Participant inputs count only when the isAssignParticipant prop is non-empty and
            // true; the Boolean cast throws if the prop holds another type.
            if ("com.garnedor.elementui.JXDElParticipantInput".equals(lcdp.getName()) && ToolUtil.isNotEmpty(lcdp.getProps().get("isAssignParticipant")) && (Boolean) lcdp.getProps().get("isAssignParticipant")) {
                Map<String,String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type","participantInput");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            if ("com.garnedor.elementui.JXDElCommentEcho".equals(lcdp.getName())) {
                Map<String,String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type","commentEcho");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            Map<String, List<LcdpComponent>> childrenComponentsMap = lcdp.getChildrenComponents();
            // Recursion follows only the "default" slot and stops at components without it.
            if (childrenComponentsMap != null && childrenComponentsMap.get("default") != null) {
                List<LcdpComponent> childComponentsList = childrenComponentsMap.get("default");
                List<Map<String, String>> flowChildComponentsId = getFlowComponentsId(childComponentsList);
                flowComponentsId.addAll(flowChildComponentsId);
            }
        }
        // A list with no matching components is returned empty, never null.
        return flowComponentsId;
    }
}
