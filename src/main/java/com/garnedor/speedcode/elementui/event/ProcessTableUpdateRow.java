/*
 * Generates the handler method for a table-row update event by filling the
 * ProcessTableUpdateRow.ftl template with values from the action's parameters and the page
 * context. The rendered text is registered on the context under a name built from the triggering
 * component's instance key and the trigger. visitor reads three optional parameter groups: the
 * table to update, the page or dialog to open, and a flow whose key feeds route query text. For a
 * dialog target, getFlowComponentsId walks the dialog's "default" child tree to collect
 * flow-related components. The injected fileMappingService is the only shared state and resolves
 * data model and page ids into import paths, file names and route paths.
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
 * 处理表格单行更新 com.garnedor.elementui.ProcessTableUpdateRowAction
 * </p>
 *
 */
@Component("com.garnedor.elementui.ProcessTableUpdateRowAction")
public class ProcessTableUpdateRow implements ActionVisitor {


    /**
     * Final and set only by the constructor; visitor uses it to turn a data model id into an
     * import path and file name, and a page id into a formatted route path.
     */
    private final FileMappingService fileMappingService;

    /**
     * Spring supplies the mapping service through this constructor because the component is
     * registered by its action name.
     */
    @Autowired
    public ProcessTableUpdateRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * Builds one model map, renders it once, and adds the method to ctx only when rendering
     * reports success; on a failed render nothing is added. When params is empty, the template
     * receives only strategy, trigger, rootKey and renderAllState.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ProcessTableUpdateRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        String trigger = action.getTrigger();
        // The method name joins the component key and the trigger with its first letter
        // upper-cased, so instance key "table1" with trigger "click" gives "table1Click".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // These start as empty strings so the template gets "" rather than a missing value when
        // processTable or its fields are absent.
        String primaryFieldName = "";
        String tableInsKey = "";
        String operationName = "";
        String apiFilePath = "";
        String apiFileName = "";
        if (ToolUtil.isNotEmpty(params)) {
            // processTable and chooseTablePage must be fastjson JSONObjects and chooseFlow a Map;
            // a value of another type makes the cast throw ClassCastException.
            JSONObject processTable = (JSONObject) params.get("processTableUpdate");
            //跳转的页面、保存成功后的跳转方式
            JSONObject chooseTablePage = (JSONObject) params.get("chooseTablePage");
            Map<String, Object> chooseFlow = (Map<String, Object>) params.get("chooseFlow");

            if (ToolUtil.isNotEmpty(processTable)) {
                //表格实例key
                tableInsKey = processTable.getString("instanceKey");
                // 表格主键名
                primaryFieldName = processTable.getString("primaryFieldName");
                // 操作名称
                operationName = processTable.getString("operationName");
                //通过模型获取对应的接口的api文件
                if (ToolUtil.isNotEmpty(processTable.get("instanceKey"))) {
                    // The table component is found in the page's component map by its instance
                    // key. Its datas are serialized to JSON text and parsed back to map them onto
                    // DataSAnalysis.
                    LcdpComponent formComponent = ctx.getComponentMap().get(tableInsKey);
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            if (ToolUtil.isNotEmpty(formDataModelId)) {
                                // The import path and file name are resolved only when
                                // DataModelUtil returns a base for the model id; otherwise both
                                // stay "".
                                if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                    apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                    apiFileName = fileMappingService.getFileName(formDataModelId);
                                }
                            }
                        }
                    }
                }
                // The import is registered on ctx only when a path was found, so importName can
                // reach the template as "" with no import added.
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
            }
            // These four entries are put whenever params is non-empty, even if processTable was
            // empty, in which case all four are "".
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("instanceKey", tableInsKey);
            moduleMap.put("primaryFieldName", primaryFieldName);
            moduleMap.put("bodies", action.getBodies());
            if (ToolUtil.isNotEmpty(chooseTablePage)) {
                if (ToolUtil.isNotEmpty(chooseTablePage.get("jumpType"))) {
                    moduleMap.put("jumpType", chooseTablePage.get("jumpType"));
                }
                // A page id selects the "old" form and builds the url from that id. Without an id,
                // a non-empty openType selects the "new" form. With neither, only jumpType may be
                // set.
                if (ToolUtil.isNotEmpty(chooseTablePage.get("id"))) {
                    moduleMap.put("version", "old");
                    String id = String.valueOf(chooseTablePage.get("id"));
                    if (ToolUtil.isNotEmpty(id)) {
                        // The route joins "/", the literal text ${tenantCommon.appRoutePrefix},
                        // and the formatted path for the id. The placeholder is kept as text in
                        // the route rather than resolved here.
                        String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                        moduleMap.put("url", routerPath);
                    }
                } else if (ToolUtil.isNotEmpty(chooseTablePage.get("openType"))) {
                    moduleMap.put("version", "new");
                    String openType = String.valueOf(chooseTablePage.get("openType"));
                    if (ToolUtil.isNotEmpty(openType)) {
                        moduleMap.put("openType", openType);
                        // The "page" branch runs only when openPage is not the empty string, and
                        // openPage must then be a Map for the cast to succeed.
                        if ("page".equals(chooseTablePage.get("openType")) && !"".equals(chooseTablePage.get("openPage"))) {
                            Map<String, Object> openPageMap = (Map<String, Object>) chooseTablePage.get("openPage");
                            if (ToolUtil.isNotEmpty(openPageMap)) {
                                // A null page id becomes "", so no url is put, but
                                // hyperlinksParams is still updated below.
                                String id = openPageMap.get("id") == null ? "" : String.valueOf(openPageMap.get("id"));
                                if(ToolUtil.isNotEmpty(id)) {
                                    String routerPath = FileUtil.posixPath("/","${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                                    moduleMap.put("url",routerPath);
                                }
                                //设置链接参数通用事件中的open的page
                                JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
                                if (ToolUtil.isNotEmpty(hyperlinksParams)) {
                                    hyperlinksParams.put("openPage",chooseTablePage.get("openPage"));
                                }else if (hyperlinksParams != null) {
                                    hyperlinksParams.put("title","");
                                }
                            }
                        } else if ("dialog".equals(chooseTablePage.get("openType"))) {
                            // openDialog holds the dialog's instance key. If no component has that
                            // key, flowComponentsId is not put, but dialogId still is.
                            String dialogId = chooseTablePage.get("openDialog") == null ? "" : String.valueOf(chooseTablePage.get("openDialog"));
                            if (ToolUtil.isNotEmpty(dialogId)) {
                                LcdpComponent dialogComponent = ctx.getComponentMap().get(dialogId);
                                Map<String, List<LcdpComponent>> childrenComponentsMap = dialogComponent == null ? null : dialogComponent.getChildrenComponents();
                                if (ToolUtil.isNotEmpty(childrenComponentsMap)) {
                                    // Only children in the dialog's "default" slot are searched
                                    // for flow components.
                                    List<LcdpComponent> childrenComponentsList = childrenComponentsMap.get("default");
                                    // 判断是否有流程组件
                                    List<Map<String, String>> flowComponentsId = getFlowComponentsId(childrenComponentsList);
                                    moduleMap.put("flowComponentsId", flowComponentsId);
                                }
                                moduleMap.put("dialogId", dialogId);
                            }

                        }
                    }
                }
            }

            // String.valueOf turns a missing identity into the text "null", which then becomes the
            // flow key.
            if (ToolUtil.isNotEmpty(chooseFlow)) {
                //选择流程
                String flowKey = String.valueOf(chooseFlow.get("identity"));
                moduleMap.put("flowKey", flowKey);
                // This is JavaScript object-literal text for the generated code. It reads
                // processUpdateMap.updateRowId and res.data[0] at run time and quotes the flow
                // key, so flowKey "leave" yields processDefinitionKey: 'leave',.
                String queryParamsToTem = "businessId: processUpdateMap.updateRowId,\n" +
                        "                                taskId: res.data[0].taskId ? res.data[0].taskId : '',\n" +
                        "                                taskDefinitionKey: res.data[0].taskDefinitionKey ? res.data[0].taskDefinitionKey : '',\n" +
                        "                                processDefinitionKey: '"+flowKey+"',\n";
                moduleMap.put("queryParamsToTem", queryParamsToTem);
                // The same query text is passed to RenderRouterUtil.hussarRouter together with the
                // action, context and mapping service, and its result becomes the hussarRouter
                // entry.
                String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, queryParamsToTem);
                moduleMap.put("hussarRouter", hussarRouter);
            }
        }

        // The root component must be non-null. Its key and the fixed state name are added on every
        // path, whether or not params was empty.
        LcdpComponent rootComponent = ctx.getRootLcdpComponent();
        String rootKey = rootComponent.getInstanceKey();
        moduleMap.put("rootKey", rootKey);
        moduleMap.put("renderAllState", "PageRenderAllState");
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

    /**
     * 递归获取子组件中的流程组件的id
     *
     * @param childrenComponentsList 子组件列表
     */
    public List<Map<String, String>> getFlowComponentsId(List<LcdpComponent> childrenComponentsList) {
        // Searches depth-first and checks each component before recursing into its "default"
        // children, so a parent's entry precedes its descendants'. A null list returns an empty
        // list, and a child whose children map lacks "default" adds nothing. The checked names are
        // distinct, so each component adds at most one entry.
        List<Map<String, String>> flowComponentsId = new ArrayList<>();
        if (childrenComponentsList == null) {
            return flowComponentsId;
        }
        for (LcdpComponent lcdp : childrenComponentsList) {
            // 判断是选择节点组件
            if ("com.garnedor.elementui.JXDElFlowSelect".equals(lcdp.getName()) || "com.garnedor.elementui.JXDElRejectNode".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "flowSelect");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }

            // 判断办理历史组件
            if ("com.garnedor.elementui.JXDElWorkflowHistoryTable".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "elementWorkflowHistoryTable");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }

            // 判断是参与人
            if ("com.garnedor.elementui.JXDElParticipantInput".equals(lcdp.getName()) && ToolUtil.isNotEmpty(lcdp.getProps().get("isAssignParticipant")) &&
                    (Boolean) lcdp.getProps().get("isAssignParticipant")) {
                // A participant input counts only when its isAssignParticipant prop is non-empty
                // and true. The value is cast to Boolean, so a non-Boolean value throws
                // ClassCastException.
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "participantInput");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }

            // 判断是意见回显
            if ("com.garnedor.elementui.JXDElCommentEcho".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "commentEcho");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }

            // Recursion goes only through the "default" slot, and results from nested levels are
            // appended after the current component's entry.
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
