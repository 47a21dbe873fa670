/*
 * Generates the handler for a mobile table-update event from three independent settings.
 * "processTableUpdate" picks the table and the API operation, "chooseTablePage" picks where to
 * open (an existing page, a new page or a dialog), and "chooseFlow" supplies a flow key. The
 * table's data model is resolved through FileMappingService to an API module, whose import is
 * registered on the context. Page targets become router paths prefixed with the app route prefix.
 * The collected values are rendered through ProcessTableUpdate.ftl and added as a method, and
 * getFlowComponentsId gathers the flow components inside a chosen dialog.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 移动端根据数据源处理表格更新
 *
 */
@Component("com.garnedor.mobileui.ProcessTableUpdateAction")
public class ProcessTableUpdate implements ActionVisitor {
    /**
     * 文件映射
     */
    private final FileMappingService fileMappingService;

    /**
     * <p>
     * 构造器注入
     * </p>
     *
     * @param fileMappingService 文件映射
     */
    @Autowired
    public ProcessTableUpdate(FileMappingService fileMappingService) {
        // 构造器注入
        this.fileMappingService = fileMappingService;
    }

    /**
     * <p>
     * 生成方法
     * </p>
     *
     * @param action Action
     * @param ctx    Ctx
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/ProcessTableUpdate.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获得函数名
        String trigger = action.getTrigger();
        // E.g. instance key "grid1" and trigger "update" give the method name "grid1Update".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        // 获取参数
        Map<String, Object> params = action.getParamValues();
        String primaryFieldName = "";
        String tableInsKey = "";
        String operationName = "";
        String apiFilePath = "";
        String apiFileName = "";
        // With empty params only "trigger" reaches the template.
        if (ToolUtil.isNotEmpty(params)) {
            // 处理更新表格
            JSONObject processTable = (JSONObject) params.get("processTableUpdate");
            // 打开页面
            JSONObject chooseTablePage = (JSONObject) params.get("chooseTablePage");
            // 选择流程
            Map<String, Object> chooseFlow = (Map<String, Object>) params.get("chooseFlow");
            // 处理更新表格select
            if (ToolUtil.isNotEmpty(processTable)) {
                // getString returns null for absent keys, so these can end up null rather than
                // empty when processTable lacks them.
                tableInsKey = processTable.getString("instanceKey");
                primaryFieldName = processTable.getString("primaryFieldName");
                operationName = processTable.getString("operationName");
                // 数据源api部分
                if (ToolUtil.isNotEmpty(processTable.get("instanceKey"))) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(tableInsKey);
                    if (formComponent != null) {
                        // The checkBox prop counts only when its text is exactly "true". Otherwise
                        // the key is left out of the template map rather than set to false.
                        Object checkBox = formComponent.getProps().get("checkBox");
                        if (ToolUtil.isNotEmpty(checkBox) && "true".equals(checkBox.toString())) {
                            moduleMap.put("checkBox", true);
                        }
                    }
                    // 获取表单数据源-表格
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        // Serialising the component's datas to JSON and parsing it back binds them
                        // onto DataSAnalysis.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // Both checks must pass; if either the id or its base record is
                            // missing, the import path and name stay empty.
                            if (ToolUtil.isNotEmpty(formDataModelId)
                                    && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                //主表路径
                                apiFilePath = fileMappingService.getMobileImportPath(formDataModelId);
                                //主表模型名称
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }
                }
                // 主表api接口
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    // The import is registered only when a path was resolved, and EventUtil adds
                    // it under apiFileName.
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
            }
            // These keys are put whenever params is non-empty, even when processTable is absent,
            // so the template can receive empty or null values.
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("instanceKey", tableInsKey);
            moduleMap.put("primaryFieldName", primaryFieldName);
            moduleMap.put("bodies", action.getBodies());
            // 打开页面选择
            if (ToolUtil.isNotEmpty(chooseTablePage)) {
                //如果是选择已创建的页面
                if (ToolUtil.isNotEmpty(chooseTablePage.get("id"))) {
                    moduleMap.put("version", "old");
                    String id = String.valueOf(chooseTablePage.get("id"));
                    if (ToolUtil.isNotEmpty(id)) {
                        // Joins "/", the app route prefix and the page's formatted path with POSIX
                        // separators into an absolute route.
                        String routerPath = FileUtil.posixPath("/", AppContextUtil.getAppRoutePrefix(), fileMappingService.getFormatPath(id));
                        moduleMap.put("url", routerPath);
                    }
                } else if (ToolUtil.isNotEmpty(chooseTablePage.get("openType"))) {
                    moduleMap.put("version", "new");
                    String openType = String.valueOf(chooseTablePage.get("openType"));
                    if (ToolUtil.isNotEmpty(openType)) {
                        moduleMap.put("openType", openType);
                        //新建页面
                        if ("page".equals(chooseTablePage.get("openType")) && !"".equals(chooseTablePage.get("openPage"))) {
                            Map<String, Object> openPageMap = (Map<String, Object>) chooseTablePage.get("openPage");
                            if (ToolUtil.isNotEmpty(openPageMap)) {
                                String id = openPageMap.get("id") == null ? "" : String.valueOf(openPageMap.get("id"));
                                if (ToolUtil.isNotEmpty(id)) {
                                    // Uses the same route prefixing as the existing-page case.
                                    String routerPath = FileUtil.posixPath("/", AppContextUtil.getAppRoutePrefix(), fileMappingService.getFormatPath(id));
                                    moduleMap.put("url", routerPath);
                                }
                            }
                        } else if ("dialog".equals(chooseTablePage.get("openType"))) {
                            // 对话框
                            String dialogId = chooseTablePage.get("openDialog") == null ? "" : String.valueOf(chooseTablePage.get("openDialog"));
                            // The openDialog value is used as the dialog's instance key in the
                            // component map.
                            if (ToolUtil.isNotEmpty(dialogId)) {
                                LcdpComponent dialogComponent = ctx.getComponentMap().get(dialogId);
                                //获取子元素列表
                                Map<String, List<LcdpComponent>> childrenComponentsMap = dialogComponent == null ? null : dialogComponent.getChildrenComponents();
                                if (ToolUtil.isNotEmpty(childrenComponentsMap)) {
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
            if (ToolUtil.isNotEmpty(chooseFlow)) {
                // A missing identity becomes the text "null" through String.valueOf.
                String flowKey = String.valueOf(chooseFlow.get("identity"));
                moduleMap.put("flowKey", flowKey);
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // No parameter list is passed to addMethod here, and on a failed render nothing is added.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

    /**
     * <p>
     * 递归获取需要刷新流程的组件
     * </p>
     *
     * @param childrenComponentsList List<LcdpComponent>
     * @return List<Map<String, String>>
     */
    public List<Map<String, String>> getFlowComponentsId(List<LcdpComponent> childrenComponentsList) {
        // Builds a flat pre-order list: a component's own entry precedes its descendants' entries.
        // A null list yields an empty result.
        List<Map<String, String>> flowComponentsId = new ArrayList<>();
        if (childrenComponentsList == null) {
            return flowComponentsId;
        }
        for (LcdpComponent lcdp : childrenComponentsList) {
            // 是否是流程节点组件
            if ("com.garnedor.mobileui.JXDElFlowSelect".equals(lcdp.getName()) || "com.garnedor.mobileui.JXDElRejectNode".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "flowSelect");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            // 是否是流程节点流转历史组件
            if ("com.garnedor.mobileui.JXDElWorkflowHistoryTable".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "elementWorkflowHistoryTable");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            // Descends only into the "default" slot. Example: [FlowSelect A, container B holding
            // HistoryTable C] gives [{flowSelect, A}, {elementWorkflowHistoryTable, C}].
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
