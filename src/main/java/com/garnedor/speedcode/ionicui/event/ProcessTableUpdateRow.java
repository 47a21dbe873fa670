/*
 * Generates the script method that a process-handling trigger runs to refresh one row of a table
 * component, plus the navigation that follows it. The visitor method reads the action's parameters
 * and first rewrites the current component's trigger binding through dealListTrigger. It then
 * resolves the table's data-model API import, picks a target from the chooseTablePage settings (a
 * page route, or a dialog and the flow components inside it, found by the recursive
 * getFlowComponentsId), and adds the flow key. All of this goes into a template model that is
 * rendered. On success the method is registered on the context under the trigger name.
 */
package com.garnedor.speedcode.ionicui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程办理：表格组件刷新数据.
 */
@Component("com.garnedor.ionicui.ProcessTableUpdateRowAction")
public class ProcessTableUpdateRow implements ActionVisitor {

    /**
     * Set once through constructor injection; it maps data-model ids to import paths and file
     * names, and page ids to router paths.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public ProcessTableUpdateRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * 生成事件.
     *
     * @param action 事件
     * @param ctx 上下文
     * @throws Exception 渲染失败时抛出
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Holds the template variables. Keys that are never put stay absent, so with empty params
        // the template receives only "trigger".
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/ProcessTableUpdateRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Concatenates the component's instance key with the trigger as transformed by
        // firstLetterToUpper. The same string is both the template's "trigger" variable and the
        // name passed to ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // These start as empty strings so that the puts below always supply a value, even when
        // processTable is missing.
        String primaryFieldName = "";//主键id字段
        String tableInsKey = "";//表格组件
        String operationName = "";
        String apiFilePath = "";
        String apiFileName= "";
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject processTable = (JSONObject)params.get("processTableUpdate");
            // Runs before processTable is checked, so an existing trigger of this name is removed
            // even when processTable is empty. It is re-added only when an instanceKey is present.
            dealListTrigger(myLcdpComponent, trigger,processTable);
            JSONObject chooseTablePage = (JSONObject) params.get("chooseTablePage");
            Map<String, Object> chooseFlow = (Map<String, Object>)params.get("chooseFlow");
            if(ToolUtil.isNotEmpty(processTable)) {
                tableInsKey = processTable.getString("instanceKey");
                primaryFieldName = processTable.getString("primaryFieldName");
                operationName = processTable.getString("operationName");
                // The data model is looked up only when the table's instance key is non-empty and
                // that component exists in the context's component map. Otherwise apiFilePath
                // stays "" and no import is added.
                if(ToolUtil.isNotEmpty(processTable.get("instanceKey")) && ctx.getComponentMap().get(tableInsKey) != null){
                    LcdpComponent formComponent = ctx.getComponentMap().get(tableInsKey);
                    // Serialising the component's datas to a JSON string and parsing it back
                    // converts the untyped structure into a DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelID = dataSModelAnalysis.getDataModelId();
                        if(ToolUtil.isNotEmpty(formDataModelID)) {
                            // Only the path is lower-cased; the file name keeps its case for the
                            // import name.
                            apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                            apiFileName = fileMappingService.getFileName(formDataModelID);
                        }
                    }
                }
                // The import is registered only when a path was resolved, so an unresolved model
                // never adds an empty import.
                if(ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
            }
            moduleMap.put("importName",apiFileName);
            moduleMap.put("importMethod",operationName);
            moduleMap.put("instanceKey", tableInsKey);
            moduleMap.put("primaryFieldName", primaryFieldName);
            // chooseTablePage comes in two shapes. A non-empty "id" selects version "old", with a
            // url built from that id. Otherwise a non-empty "openType" selects version "new",
            // which is then handled as either "page" or "dialog".
            if (ToolUtil.isNotEmpty(chooseTablePage)) {
                if (ToolUtil.isNotEmpty(chooseTablePage.get("id"))) {
                    moduleMap.put("version", "old");
                    String id = (String)chooseTablePage.get("id");
                    if (ToolUtil.isNotEmpty(id)) {
                        String routerPath = fileMappingService.getFormatPath(id);
                        moduleMap.put("url", routerPath);
                    }
                } else if (ToolUtil.isNotEmpty(chooseTablePage.get("openType"))) {
                    moduleMap.put("version", "new");
                    String openType = (String)chooseTablePage.get("openType");
                    if (ToolUtil.isNotEmpty(openType)) {
                        moduleMap.put("openType", openType);
                        // The check that openPage is not the empty string comes first because an
                        // empty-string openPage cannot be cast to a Map.
                        if ("page".equals(chooseTablePage.get("openType"))&&!"".equals(chooseTablePage.get("openPage"))) {
                            Map<String, Object> openPageMap = (Map<String, Object>)chooseTablePage.get("openPage");
                            if(ToolUtil.isNotEmpty(openPageMap)){
                                String id = (String)openPageMap.get("id");
                                if (ToolUtil.isNotEmpty(id)) {
                                    String routerPath = fileMappingService.getFormatPath(id);
                                    moduleMap.put("url", routerPath);
                                }
                            }
                        } else if ("dialog".equals(chooseTablePage.get("openType"))) {
                            String dialogId = (String)chooseTablePage.get("openDialog");
                            if (ToolUtil.isNotEmpty(dialogId)) {
                                // The dialog may be absent from the component map. In that case
                                // flowComponentsId is not set, but dialogId is still put below.
                                LcdpComponent dialogComponent =  ctx.getComponentMap().get(dialogId);
                                Map<String, List<LcdpComponent>> childrenComponentsMap = dialogComponent == null ? null : dialogComponent.getChildrenComponents();
                                if(ToolUtil.isNotEmpty(childrenComponentsMap)) {
                                    // Only children in the "default" slot are scanned; a missing
                                    // slot gives an empty list and so an empty result.
                                    List<LcdpComponent> childrenComponentsList = childrenComponentsMap.getOrDefault("default", new ArrayList<>());
                                    List<Map<String,String>> flowComponentsId = this.getFlowComponentsId(childrenComponentsList);
                                    moduleMap.put("flowComponentsId", flowComponentsId);
                                }
                                moduleMap.put("dialogId", dialogId);
                            }
                        }
                    }
                }
            }
            if (ToolUtil.isNotEmpty(chooseFlow)) {
                // The flow key comes from the "identity" entry and is put even when that entry is
                // null.
                String flowKey = (String)chooseFlow.get("identity");
                moduleMap.put("flowKey", flowKey);
            }
        }
        renderCore.registerParam(moduleMap);
        // If rendering fails, status is false and nothing is added to the context, with no error
        // raised.
        RenderResult renderResult = renderCore.render();
        List<String> methodParam = new ArrayList<>();
        // The generated method takes one parameter named "data".
        methodParam.add("data");
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, methodParam, renderResult.getRenderString());
        }

    }

    /**
     * 添加触发事件
     *
     * @param lcdpComponent 组件
     * @param trigger 触发事件
     * @param tableUpdateObj 表格数据
     */
    private void dealListTrigger(LcdpComponent lcdpComponent, String trigger, JSONObject tableUpdateObj) {
        // Removes every Trigger whose name equals the trigger, but only after confirming the name
        // is in getTriggers(). The matches are collected into a separate list first so that
        // removeAll does not change the list while it is being streamed.
        List<String> triggerNames = lcdpComponent.getTriggers();
        if (ToolUtil.isNotEmpty(triggerNames)&&triggerNames.contains(trigger)) {
            List<Trigger> trig = lcdpComponent.getTrigger().stream().filter(e -> e.getName().equals(trigger)).collect(Collectors.toList());
            if (ToolUtil.isNotEmpty(trig)) {
                lcdpComponent.getTrigger().removeAll(trig);
            }
        }
        List<String> triggerArgs = new ArrayList<>();
        if(ToolUtil.isNotEmpty(tableUpdateObj) && ToolUtil.isNotEmpty(tableUpdateObj.get("instanceKey"))){
            // The single argument is the table's instance key with "item" appended, e.g. "table1"
            // gives "table1item".
            triggerArgs.add(tableUpdateObj.get("instanceKey").toString()+"item");
            Trigger tri = new Trigger(trigger, triggerArgs);
            lcdpComponent.addTrigger(tri);
        }

    }
    /**
     * 获得流程相关组件
     * @param childrenComponentsList 子组件列表
     */
    public List<Map<String,String>> getFlowComponentsId(List<LcdpComponent> childrenComponentsList) {
        // Walks the tree depth-first in pre-order. Each component is tested against two component
        // names, then its "default" children are searched recursively. For example, a dialog whose
        // container holds a flow select yields one map with type "flowSelect" and that select's
        // instance key.
        List<Map<String,String>> flowComponentsId = new ArrayList<>();
        for(LcdpComponent lcdp : childrenComponentsList) {
            if("com.garnedor.ionicui.JXDIonFlowSelect".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "flowSelect");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            // This is a separate if rather than an else, but a component has only one name, so at
            // most one of the two entries is added per component.
            if("com.garnedor.ionicui.JXDIonWorkflowHistoryList".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "ionicWorkflowHistoryTable");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            Map<String, List<LcdpComponent>> childrenComponentsMap = lcdp.getChildrenComponents();
            // Components with no children map end the recursion.
            if(childrenComponentsMap != null) {
                List<LcdpComponent> childComponentsList = childrenComponentsMap.getOrDefault("default", new ArrayList<>());
                List<Map<String,String>> flowChildComponentsId = getFlowComponentsId(childComponentsList);
                flowComponentsId.addAll(flowChildComponentsId);
            }

        }
        return flowComponentsId;
    }

}
