/*
 * Generates an Ionic event-handler method for updating a table row, rendered from
 * ProcessTableUpdate.ftl and registered on Ctx with a single "data" parameter. visitor reads three
 * action parameters. "processTableUpdate" names the table, whose data model becomes an import
 * through FileMappingService and EventUtil. "chooseTablePage" selects an old-style route by page
 * id, or a new-style target opened as a page or a dialog. "chooseFlow" supplies a flow key. For a
 * dialog target, getFlowComponentsId walks the dialog's nested default children to list
 * flow-select and workflow-history components for the template. dealListTrigger first swaps the
 * current component's trigger for one taking the table key plus "item".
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
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static com.garnedor.speedcode.common.util.ToolUtil.firstLetterToUpper;
import static com.garnedor.speedcode.common.util.ToolUtil.isNotEmpty;

/**
 *
 * Ionic柔性列表添加事件修改类
 */
@Component("com.garnedor.ionicui.ProcessTableUpdateAction")
public class ProcessTableUpdate implements ActionVisitor {
    /**
     * Maps data-model ids to import paths and aliases, and page ids to router paths.
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造
     * @param fileMappingService
     */
    @Autowired
    public ProcessTableUpdate(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/ProcessTableUpdate.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // With key tbl1 and trigger update, the method name is tbl1 followed by the capitalised
        // trigger. It is also the template's "trigger" value.
        String triggerName = myLcdpComponent.getInstanceKey() + firstLetterToUpper(trigger);
        moduleMap.put("trigger",triggerName);
        Map<String, Object> params = action.getParamValues();
        String primaryFieldName="";
        String tableInsKey="";
        String operationName="";
        String apiFilePath="";
        String apiFileName="";
        if(isNotEmpty(params)){
            // The cast throws ClassCastException if the value is present but is not a JSONObject.
            JSONObject processTable  =(JSONObject) params.get("processTableUpdate");
            // Runs before any checks; when processTable is null, only the old trigger is removed.
            dealListTrigger(myLcdpComponent,trigger,processTable);
            JSONObject chooseTablePage = (JSONObject) params.get("chooseTablePage");
            // Unchecked cast: any Map is accepted, and a non-Map value throws ClassCastException.
            Map<String,Object> chooseFlow = (Map<String,Object>)params.get("chooseFlow");
            if(isNotEmpty(processTable)){
                tableInsKey=processTable.getString("instanceKey");
                primaryFieldName=processTable.getString("primaryFieldName");
                operationName=processTable.getString("operationName");
                // Tests the raw instanceKey value and then requires a component with that key in
                // the Ctx map; otherwise apiFilePath stays empty.
                if(isNotEmpty(processTable.get("instanceKey")) && ctx.getComponentMap().get(tableInsKey) != null){
                    // 获取表单的实例对象
                    LcdpComponent formComponent = ctx.getComponentMap().get(tableInsKey);
                    // The JSON round-trip converts the component's untyped datas into a
                    // DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelID = dataSModelAnalysis.getDataModelId();
                        if (isNotEmpty(formDataModelID)) {
                            apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                            apiFileName = fileMappingService.getFileName(formDataModelID);
                        }
                    }
                }
                if(isNotEmpty(apiFilePath)){
                    // The import is added only when a path was resolved.
                    EventUtil.addCtxImport(ctx,apiFileName,apiFilePath);
                }
            }
            // These four keys are set even when processTable is absent, holding empty strings in
            // that case.
            moduleMap.put("importName",apiFileName);
            moduleMap.put("importMethod",operationName);
            moduleMap.put("instanceKey",tableInsKey);
            moduleMap.put("primaryFieldName",primaryFieldName);
            if(isNotEmpty(chooseTablePage)) {
                // A non-empty "id" wins over "openType". For example, {id: p1, openType: dialog}
                // yields version old and a url for p1, and openType is ignored.
                if (isNotEmpty(chooseTablePage.get("id"))) {
                    moduleMap.put("version", "old");
                    // The cast assumes a String id; another type throws ClassCastException.
                    String id = (String) chooseTablePage.get("id");
                    if (isNotEmpty(id)) {
                        String routerPath = fileMappingService.getFormatPath(id);
                        moduleMap.put("url", routerPath);
                    }
                } else if (isNotEmpty(chooseTablePage.get("openType"))) {
                    moduleMap.put("version", "new");
                    String openType = (String) chooseTablePage.get("openType");
                    if (isNotEmpty(openType)) {
                        moduleMap.put("openType", openType);
                        // The page branch runs only when openPage is not the empty string. A
                        // non-empty openPage must then be a Map, or the cast throws.
                        if ("page".equals(chooseTablePage.get("openType")) && !"".equals(chooseTablePage.get("openPage"))) {
                            Map<String, Object> openPageMap = (Map<String, Object>) chooseTablePage.get("openPage");
                            if (isNotEmpty(openPageMap)) {
                                String id = (String) openPageMap.get("id");
                                if (isNotEmpty(id)) {
                                    String routerPath = fileMappingService.getFormatPath(id);
                                    moduleMap.put("url", routerPath);
                                }
                            }
                        } else if ("dialog".equals(chooseTablePage.get("openType"))) {
                            // The dialog branch reads openDialog as a String component key.
                            String dialogId = (String) chooseTablePage.get("openDialog");
                            if (isNotEmpty(dialogId)) {
                                LcdpComponent dialogComponent = ctx.getComponentMap().get(dialogId);
                                // An unknown dialog key gives a null map, so flowComponentsId is
                                // skipped but dialogId is still passed to the template.
                                Map<String, List<LcdpComponent>> childrenComponentsMap = dialogComponent == null ? null : dialogComponent.getChildrenComponents();
                                if (isNotEmpty(childrenComponentsMap)) {
                                    // Only the dialog's "default" child slot is scanned.
                                    List<LcdpComponent> childrenComponentsList = childrenComponentsMap.get("default");
                                    List<Map<String, String>> flowComponentsId = getFlowComponentsId(childrenComponentsList);
                                    moduleMap.put("flowComponentsId", flowComponentsId);
                                }
                                moduleMap.put("dialogId", dialogId);
                            }
                        }
                    }
                }
            }
            if(isNotEmpty(chooseFlow)){
                // The flow key comes from the "identity" entry; a missing entry stores null.
                String flowKey =(String)chooseFlow.get("identity");
                moduleMap.put("flowKey",flowKey);
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // Unlike the delete visitors, the generated method is declared with one parameter named
        // data.
        List<String> methodParam= new ArrayList<>();
        methodParam.add("data");
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName,methodParam,renderResult.getRenderString());
        }
    }

    /**
     * 处理触发列表及参数列表
     *
     * @param lcdpComponent
     * @param trigger      处理器
     * @param tableUpdateObj
     */
    private void dealListTrigger(LcdpComponent lcdpComponent, String trigger,JSONObject tableUpdateObj) {
        //删除事件状态
        List<String> triggerNames = lcdpComponent.getTriggers();
        if (isNotEmpty(triggerNames) && triggerNames.contains(trigger)) {
            List<Trigger> trig = lcdpComponent.getTrigger().stream()
                    .filter(e -> e.getName().equals(trigger))
                    .collect(Collectors.toList());
            if (isNotEmpty(trig)) {
                lcdpComponent.getTrigger().removeAll(trig);
            }
        }
        List<String> triggerArgs=new ArrayList<>();
        //添加事件开关
        if(tableUpdateObj != null && isNotEmpty(tableUpdateObj.get("instanceKey"))) {
            triggerArgs.add(tableUpdateObj.get("instanceKey").toString()+"item");
            Trigger tri = new Trigger(trigger,triggerArgs);
            lcdpComponent.addTrigger(tri);
        }
    }

    /**
     * Depth-first walk over components and their "default" children. For each one, its own entry
     * is added before its descendants. A null list returns an empty list. Example: a dialog child
     * flowSelect f1 containing a workflow-history list h1 yields [{type: flowSelect, instanceKey:
     * f1}, {type: ionicWorkflowHistoryTable, instanceKey: h1}].
     */
    public List<Map<String, String>> getFlowComponentsId(List<LcdpComponent> childrenComponentsList) {
        List<Map<String, String>> flowComponentsId = new ArrayList<>();
        if (childrenComponentsList == null) {
            return flowComponentsId;
        }
        for (LcdpComponent lcdp : childrenComponentsList) {
            // The two name checks are separate ifs. Because they compare against different
            // constant names, a component adds at most one entry.
            if ("com.garnedor.ionicui.JXDIonFlowSelect".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "flowSelect");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            if ("com.garnedor.ionicui.JXDIonWorkflowHistoryList".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "ionicWorkflowHistoryTable");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            // Recursion happens for every component, matched or not, so flow components nested at
            // any depth under "default" are found.
            Map<String, List<LcdpComponent>> childrenComponentsMap = lcdp.getChildrenComponents();
            if (childrenComponentsMap != null) {
                List<LcdpComponent> childComponentsList = childrenComponentsMap.get("default");
                List<Map<String, String>> flowChildComponentsId = getFlowComponentsId(childComponentsList);
                flowComponentsId.addAll(flowChildComponentsId);
            }
        }
        return flowComponentsId;
    }
}
