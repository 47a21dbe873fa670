/*
 * Generates the handler for a mobile process-table handle event, branching on the configured
 * openType. "page" resolves a router path for the chosen page. "dialog" records the dialog id and
 * collects the flow-related components inside it. "none" resolves the selected table's data model
 * to an API module and imports it. Whatever the chosen branch puts into the template map is
 * rendered through ProcessTableHandleRow.ftl and added to the context as a method taking one data
 * parameter. getFlowComponentsId serves the dialog branch by walking the dialog's component tree
 * recursively.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.garnedor.mobileui.ProcessTableHandleRowAction")
public class ProcessTableHandleRow implements ActionVisitor {

    /**
     * 文件映射器
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public ProcessTableHandleRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * @param action 动作
     * @param ctx    ctx
     */
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/ProcessTableHandleRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // E.g. instance key "table1" and trigger "rowClick" give the method name "table1RowClick".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        // 获取配置项
        Map<String, Object> params = action.getParamValues();

        String apiFilePath = "";
        String operationName = "flowTableHandle";
        String apiFileName = "";
        String tableInstanceKey = "";
        if (ToolUtil.isNotEmpty(params)) {
            // Raw cast: the setting must be a Map or absent.
            Map<String, Object> processTableHandleMap = (Map) params.get("processTableHandle");
            if (ToolUtil.isNotEmpty(processTableHandleMap)) {
                // String.valueOf turns a missing openType into the text "null", which still goes
                // into the template. The branches below compare the raw value, so none of them
                // matches that case.
                String openType = String.valueOf(processTableHandleMap.get("openType"));
                moduleMap.put("openType", openType);
                // The page branch also needs openPage to be something other than an empty string,
                // and it must then be a Map. The router path comes from FileMappingService with no
                // route prefix added.
                if ("page".equals(processTableHandleMap.get("openType")) && !"".equals(processTableHandleMap.get("openPage"))) {
                    Map<String, Object> openPageMap = (Map) processTableHandleMap.get("openPage");
                    if (ToolUtil.isNotEmpty(openPageMap)) {
                        String id = openPageMap.get("id") == null ? "" : String.valueOf(openPageMap.get("id"));
                        if (ToolUtil.isNotEmpty(id)) {
                            String routerPath = fileMappingService.getFormatPath(id);
                            moduleMap.put("url", routerPath);
                        }
                    }
                } else if ("dialog".equals(processTableHandleMap.get("openType"))) {
                    // The openDialog value is used as the dialog's instance key in the context
                    // component map.
                    String dialogId = processTableHandleMap.get("openDialog") == null ? "" : String.valueOf(processTableHandleMap.get("openDialog"));
                    if (ToolUtil.isNotEmpty(dialogId)) {
                        LcdpComponent dialogComponent = ctx.getComponentMap().get(dialogId);
                        // A dialog key with no matching component leaves the children map null, so
                        // flowComponentsId is skipped but dialogId is still put.
                        Map<String, List<LcdpComponent>> childrenComponentsMap = dialogComponent == null ? null : dialogComponent.getChildrenComponents();
                        if (ToolUtil.isNotEmpty(childrenComponentsMap)) {
                            // Only components in the dialog's "default" slot are scanned.
                            List<LcdpComponent> childrenComponentsList = childrenComponentsMap.get("default");
                            List<Map<String, String>> flowComponentsId = getFlowComponentsId(childrenComponentsList);
                            moduleMap.put("flowComponentsId", flowComponentsId);
                        }
                        moduleMap.put("dialogId", dialogId);
                    }
                } else if ("none".equals(processTableHandleMap.get("openType"))) {
                    // A missing selectTable or operationName becomes the text "null" through
                    // String.valueOf.
                    tableInstanceKey = String.valueOf(processTableHandleMap.get("selectTable"));
                    operationName = String.valueOf(processTableHandleMap.get("operationName"));
                    // The table must exist in the component map. If it does not, apiFilePath stays
                    // empty and no import is added, but the remaining keys below are still put.
                    if (ToolUtil.isNotEmpty(tableInstanceKey) && ctx.getComponentMap().get(tableInstanceKey) != null) {
                        LcdpComponent tableComponent = ctx.getComponentMap().get(tableInstanceKey);
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // Resolution requires both a data model id and a base record from
                            // DataModelUtil.
                            if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                apiFilePath = fileMappingService.getMobileImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        // EventUtil registers the module import on the context under apiFileName.
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    moduleMap.put("importName", apiFileName);
                    moduleMap.put("importMethod", operationName);
                    moduleMap.put("tableInstanceKey", tableInstanceKey);
                    moduleMap.put("bodies", action.getBodies());
                }
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        //添加参数
        List<String> paramsHandler = new ArrayList<>();
        paramsHandler.add("data");
        // On a failed render no method is added.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, paramsHandler, renderResult.getRenderString());
        }
    }


    /**
     * 获取动作中和组件id
     *
     * @param childrenComponentsList 子组件列表
     * @return {@link List }<{@link Map }>
     */
    public List<Map<String, String>> getFlowComponentsId(List<LcdpComponent> childrenComponentsList) {
        // Returns a flat pre-order list: a component's own entry comes before the entries of its
        // descendants. A null list yields an empty result.
        List<Map<String, String>> flowComponentsId = new ArrayList<>();
        if (childrenComponentsList == null) {
            return flowComponentsId;
        }
        for (LcdpComponent lcdp : childrenComponentsList) {
            // Flow select and reject node components are both tagged "flowSelect". The three
            // checked names are distinct, so each component adds at most one entry of its own.
            if ("com.garnedor.mobileui.JXDElFlowSelect".equals(lcdp.getName()) ||
                    "com.garnedor.mobileui.JXDElRejectNode".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "flowSelect");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            if ("com.garnedor.mobileui.JXDElWorkflowHistoryTable".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "elementWorkflowHistoryTable");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            // Recurses only into each component's "default" slot; children held in other slots are
            // never visited. Example: [FlowSelect A, container B whose default slot holds
            // HistoryTable C] gives [{type flowSelect, instanceKey A}, {type
            // elementWorkflowHistoryTable, instanceKey C}].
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
