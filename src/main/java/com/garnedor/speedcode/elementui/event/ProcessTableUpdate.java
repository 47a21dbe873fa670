/*
 * Generates the front-end event method for a process-table update by filling the
 * ProcessTableUpdate.ftl template with values drawn from three action parameters.
 * processTableUpdate names the table, primary field and operation, and the table's data model
 * yields an API import. chooseTablePage picks the target: an older config with a direct page id,
 * or a newer one with openType "page" or "dialog". chooseFlow supplies a flow key and a router
 * snippet. The rendered text is added to the context as a method named after the trigger, but only
 * on successful render, and getFlowComponentsId recursively collects flow components inside a
 * dialog.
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
 * 单表更新
 * </p>
 */
@Component("com.garnedor.elementui.ProcessTableUpdateAction")
public class ProcessTableUpdate implements ActionVisitor {

    /**
     * Maps data-model and page ids to import paths, file names and route paths; it is injected
     * once and shared by all calls.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public ProcessTableUpdate(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }
    
    /**
     * A new map and renderer are built per call; keys set only in some branches are absent
     * otherwise.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();

        renderCore.registerTemplatePath("/template/elementui/event/ProcessTableUpdate.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The same string is the template's trigger value and the method key given to
        // ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        // These defaults are put into the map whenever params is non-empty, even if
        // processTableUpdate is missing.
        String primaryFieldName="";
        String tableInsKey="";
        String operationName="";
        String apiFilePath = "";
        String apiFileName = "";
        if (ToolUtil.isNotEmpty(params)) {
            // These are unchecked casts: the first two must be JSONObjects and chooseFlow a Map,
            // or a ClassCastException is thrown.
            JSONObject processTable = (JSONObject) params.get("processTableUpdate");
            JSONObject chooseTablePage = (JSONObject) params.get("chooseTablePage");
            Map<String, Object> chooseFlow = (Map<String, Object>) params.get("chooseFlow");
            if (ToolUtil.isNotEmpty(processTable)) {
                // fastjson's getString returns null for absent keys, so these values may become
                // null rather than "" and are put into the map that way.
                tableInsKey=processTable.getString("instanceKey");
                primaryFieldName=processTable.getString("primaryFieldName");
                operationName=processTable.getString("operationName");
                if (ToolUtil.isNotEmpty(processTable.get("instanceKey"))) {
                    LcdpComponent formComponent=ctx.getComponentMap().get(tableInsKey);
                    // An instance key with no matching component is skipped, so no import is
                    // resolved.
                    if(ToolUtil.isNotEmpty(formComponent)) {
                    // The datas are round-tripped through JSON to map them onto DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            if (ToolUtil.isNotEmpty(formDataModelId)) {
                                // Path and name are set only when the data model base exists;
                                // otherwise both stay "".
                                if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                    apiFilePath= fileMappingService.getImportPath(formDataModelId);
                                    apiFileName = fileMappingService.getFileName(formDataModelId);
                                }
                            }
                        }
                    }
                }
            // The import is added only when a path was resolved, and only inside the processTable
            // check.
            if(ToolUtil.isNotEmpty(apiFilePath)){
                EventUtil.addCtxImport(ctx,apiFileName,apiFilePath);
            }
            }
            moduleMap.put("importName",apiFileName);
            moduleMap.put("importMethod",operationName);
            moduleMap.put("instanceKey",tableInsKey);
            moduleMap.put("primaryFieldName",primaryFieldName);
            // bodies carries the action's custom event bodies.
            moduleMap.put("bodies",action.getBodies());//自定义事件

            if(ToolUtil.isNotEmpty(chooseTablePage)) {
                if(ToolUtil.isNotEmpty(chooseTablePage.get("jumpType"))) {
                    moduleMap.put("jumpType", chooseTablePage.get("jumpType"));
                }
                // A direct id marks the older config ("version" old), and the route is built from
                // it while openType is ignored; a newer config with openType is marked "new".
                if (ToolUtil.isNotEmpty(chooseTablePage.get("id"))) {
                    moduleMap.put("version","old");
                    String id = String.valueOf(chooseTablePage.get("id"));
                    if (ToolUtil.isNotEmpty(id)) {
                        String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                        moduleMap.put("url",routerPath);
                    }
                } else if (ToolUtil.isNotEmpty(chooseTablePage.get("openType"))) {
                    moduleMap.put("version","new");
                    // The isNotEmpty check above means openType is not the string "null" here.
                    String openType = String.valueOf(chooseTablePage.get("openType"));
                    if (ToolUtil.isNotEmpty(openType)) {
                        moduleMap.put("openType",openType);
                        if ("page".equals(chooseTablePage.get("openType")) && !"".equals(chooseTablePage.get("openPage"))) {
                            Map<String, Object> openPageMap = (Map<String, Object>) chooseTablePage.get("openPage");
                            if (ToolUtil.isNotEmpty(openPageMap)) {
                                String id = openPageMap.get("id") == null ? "" : String.valueOf(openPageMap.get("id"));
                                if (ToolUtil.isNotEmpty(id)) {
                                    // Joins "/", the literal "${tenantCommon.appRoutePrefix}"
                                    // placeholder and the page's formatted path.
                                    String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                                    moduleMap.put("url",routerPath);
                                    // hyperlinksParams gets the openPage only after a URL was
                                    // resolved, and the put changes the object held in params.
                                    JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
                                    if(ToolUtil.isNotEmpty(hyperlinksParams)) {
                                        hyperlinksParams.put("openPage",chooseTablePage.get("openPage"));
                                    }
                                }
                            }
                        } else if ("dialog".equals(chooseTablePage.get("openType"))) {
                            String dialogId = chooseTablePage.get("openDialog") == null ? "" : String.valueOf(chooseTablePage.get("openDialog"));
                            if (ToolUtil.isNotEmpty(dialogId)) {
                                // A missing dialog component leaves out flowComponentsId, but
                                // dialogId is still put.
                                LcdpComponent dialogComponent=ctx.getComponentMap().get(dialogId);
                                Map<String, List<LcdpComponent>> childrenComponentsMap = dialogComponent == null ? null : dialogComponent.getChildrenComponents();
                                if (ToolUtil.isNotEmpty(childrenComponentsMap)) {
                                    List<LcdpComponent> childrenComponentsList = childrenComponentsMap.get("default");
                                    List<Map<String, String>> flowComponentsId =getFlowComponentsId(childrenComponentsList);
                                    moduleMap.put("flowComponentsId", flowComponentsId);
                                }
                                moduleMap.put("dialogId", dialogId);
                            }
                        }
                    }
                }
            }
            if(ToolUtil.isNotEmpty(chooseFlow)){
                // A missing identity becomes the string "null" through String.valueOf.
                String  flowKey = String.valueOf(chooseFlow.get("identity"));
                moduleMap.put("flowKey", flowKey);
                // Query fragment for the generated code: businessId comes from
                // processUpdateMap.updateRowId, and taskId and taskDefinitionKey come from
                // res.data[0] with '' fallbacks. The flow key is quoted as processDefinitionKey,
                // so identity "leave" gives processDefinitionKey: 'leave'.
                String queryParams = " businessId: processUpdateMap.updateRowId,\n" +
                        "taskId: res.data[0].taskId ? res.data[0].taskId : \'\',\n" +
                        "taskDefinitionKey: res.data[0].taskDefinitionKey ? res.data[0].taskDefinitionKey : \'\',\n" +
                        "processDefinitionKey: \'"+flowKey+ "\',\n" +
                        "notCached: true,";
                // The router snippet is built from the action, context and query; it is only
                // produced when chooseFlow is set.
                String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, queryParams);
                moduleMap.put("hussarRouter", hussarRouter);
            }
        }
        // The root key and render-state name are always added, even when params is empty.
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
        // Depth-first, pre-order: a component's entry precedes its "default" children's entries,
        // null input returns an empty list, and other slots are never searched.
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
