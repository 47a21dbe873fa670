/*
 * Generates the front-end method for a process-table update action. It reads the action's
 * parameter map and resolves the target table's data model into an API import, which it registers
 * on the context. It then fills a template map with the table key, primary field, operation name,
 * page or dialog navigation data and, when a flow is chosen, a router snippet. The map is rendered
 * with the ProcessTableUpdate template and, on success, stored on the context under the trigger
 * name. For dialog targets, getFlowComponentsId walks the dialog's default child slots recursively
 * to list the flow-related components the template needs.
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
 * 动作类获取参数
 * </p>
 *
 */

@Component("com.garnedor.elementui.VxeProcessTableUpdateAction")
public class VxeProcessTableUpdate implements ActionVisitor {

    /**
     * Resolves data model ids and page ids into import paths, file names and route paths, and is
     * also handed to the router helper.
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造方法
     *
     * @param fileMappingService : fileMappingService
     **/
    @Autowired
    public VxeProcessTableUpdate(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * <p>Title: 访问者模式Visit接口</p>
     * <p>Description: 所有访问者需要实现的一个接口，这个接口就两个参数，一个是Action，一个是Ctx</p>
     *
     * @param action Action参数
     * @param ctx    ctx参数
     */
    @SuppressWarnings("all")
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 参数的Map
        Map<String, Object> moduleMap = new HashMap<>(16);
        // 标识端
        moduleMap.put("strategy", ctx.getStrategy());
        // RenderCore类的实例化
        RenderCore renderCore = new RenderCore();
        // 设置模板路径
        renderCore.registerTemplatePath("/template/elementui/event/ProcessTableUpdate.ftl");

        // 触发组件Key
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 触发方法Key
        String trigger = action.getTrigger();
        // trigger 命名为 instanceKey + 首字母大写的trigger
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The same name is the key under which the rendered method is stored at the end; for
        // example instanceKey "table1" and trigger "click" give "table1Click".
        moduleMap.put("trigger", triggerName);
        // 获取参数值
        Map<String, Object> params = action.getParamValues();
        // 主键 标识字符串
        String primaryFieldName = "";
        // When the vxeProcessTableUpdate entry is missing, these empty strings are what reach the
        // template.
        String tableInsKey = "";
        String operationName = "";
        String apiFilePath = "";
        String apiFileName = "";
        // With no parameters at all, only strategy, trigger, rootKey and renderAllState reach the
        // template.
        if (ToolUtil.isNotEmpty(params)) {
            // Each entry is cast directly, so it must be absent or a JSONObject (a Map for
            // chooseFlow).
            JSONObject processTable = (JSONObject) params.get("vxeProcessTableUpdate");
            JSONObject chooseTablePage = (JSONObject) params.get("chooseTablePage");
            Map<String, Object> chooseFlow = (Map<String, Object>) params.get("chooseFlow");
            if (ToolUtil.isNotEmpty(processTable)) {
                tableInsKey = processTable.getString("instanceKey");
                primaryFieldName = processTable.getString("primaryFieldName");
                operationName = processTable.getString("operationName");
                //解析数据模型
                if (ToolUtil.isNotEmpty(processTable.get("instanceKey"))) {
                    // The context's component map is looked up by the table's instance key; an
                    // unknown key leaves the import empty.
                    LcdpComponent formComponent = ctx.getComponentMap().get(tableInsKey);
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        // The component's datas are serialized and parsed back, which converts
                        // them into the typed DataSAnalysis form.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // An import is produced only when the model id is set and
                            // DataModelUtil finds a base definition for it; otherwise the import
                            // name and path stay empty.
                            if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }
                }
                // Registering the import on the context lets the generated method refer to the API
                // file by apiFileName; with no path nothing is registered.
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
            }
            // These keys are written whenever parameters exist, even when the table entry was
            // missing, so importName can be an empty string.
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("instanceKey", tableInsKey);
            moduleMap.put("primaryFieldName", primaryFieldName);
            moduleMap.put("bodies", action.getBodies());
            if (ToolUtil.isNotEmpty(chooseTablePage)) {
                if (ToolUtil.isNotEmpty(chooseTablePage.get("jumpType"))) {
                    moduleMap.put("jumpType", chooseTablePage.get("jumpType"));
                }
                // A non-empty id takes precedence over openType and marks the "old" form; the
                // openType branch is consulted only when id is empty.
                if (ToolUtil.isNotEmpty(chooseTablePage.get("id"))) {
                    moduleMap.put("version", "old");
                    String id = String.valueOf(chooseTablePage.get("id"));
                    if (ToolUtil.isNotEmpty(id)) {
                        // The ${tenantCommon.appRoutePrefix} text is a plain Java string and is
                        // not interpolated here, so it stays in the route as a placeholder for the
                        // generated code.
                        String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                        moduleMap.put("url", routerPath);
                    }
                } else if (ToolUtil.isNotEmpty(chooseTablePage.get("openType"))) {
                    moduleMap.put("version", "new");
                    String openType = String.valueOf(chooseTablePage.get("openType"));
                    if (ToolUtil.isNotEmpty(openType)) {
                        // openType存在的情况下
                        moduleMap.put("openType", openType);
                        // Page navigation is taken only when openPage is not the empty string;
                        // otherwise openPage is cast to a map that holds the target page id.
                        if ("page".equals(chooseTablePage.get("openType")) && !"".equals(chooseTablePage.get("openPage"))) {
                            Map<String, Object> openPageMap = (Map<String, Object>) chooseTablePage.get("openPage");
                            if (ToolUtil.isNotEmpty(openPageMap)) {
                                // A missing id becomes the empty string, so no url is set, but
                                // hyperlinksParams below is still updated.
                                String id = openPageMap.get("id") == null ? "" : String.valueOf(openPageMap.get("id"));
                                if (ToolUtil.isNotEmpty(id)) {
                                    String routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                                    moduleMap.put("url", routerPath);
                                }
                                // This writes into the JSONObject held in the action's own
                                // parameter map. The change is therefore visible to later readers
                                // of the action, including the router helper called below with the
                                // same action.
                                JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
                                if (ToolUtil.isNotEmpty(hyperlinksParams)) {
                                    hyperlinksParams.put("openPage", chooseTablePage.get("openPage"));
                                }
                            }
                        } else if ("dialog".equals(chooseTablePage.get("openType"))) {
                            // A missing openDialog becomes the empty string, so the dialog branch
                            // is skipped and dialogId stays unset.
                            String dialogId = chooseTablePage.get("openDialog") == null ? "" : String.valueOf(chooseTablePage.get("openDialog"));
                            if (ToolUtil.isNotEmpty(dialogId)) {
                                LcdpComponent dialogComponent = ctx.getComponentMap().get(dialogId);
                                Map<String, List<LcdpComponent>> childrenComponentsMap = dialogComponent == null ? null : dialogComponent.getChildrenComponents();
                                // The slot check is required because getFlowComponentsId iterates
                                // its argument without a null check. When the dialog is unknown or
                                // has no default slot, dialogId is still set but flowComponentsId
                                // is not.
                                if (ToolUtil.isNotEmpty(childrenComponentsMap) && childrenComponentsMap.get("default") != null) {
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
            // Flow settings do not depend on chooseTablePage and apply even when it is absent.
            if (ToolUtil.isNotEmpty(chooseFlow)) {
                // String.valueOf turns a missing identity into the text "null".
                String flowKey = String.valueOf(chooseFlow.get("identity"));
                moduleMap.put("flowKey", flowKey);
                // This is a JavaScript object-literal fragment. It refers to processUpdateMap and
                // res, so the code where the router output lands must have both in scope. flowKey
                // is spliced in quotes; for example identity "leave" gives processDefinitionKey:
                // 'leave'.
                String queryParams = " businessId: processUpdateMap.updateRowId,\n" +
                        "taskId: res.data[0].taskId ? res.data[0].taskId : '',\n" +
                        "taskDefinitionKey: res.data[0].taskDefinitionKey ? res.data[0].taskDefinitionKey : '',\n" +
                        "processDefinitionKey: '" + flowKey + "',\n" +
                        "notCached: true,";
                String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, queryParams);
                moduleMap.put("hussarRouter", hussarRouter);
            }
        }

        // Action动作传被被触发的组件树的跟root的instanceKey
        LcdpComponent rootComponent = ctx.getRootLcdpComponent();
        // rootKey is set in every case, so the context must have a root component even when the
        // action has no parameters.
        String rootKey = rootComponent.getInstanceKey();
        moduleMap.put("rootKey", rootKey);
        // After this the map is rendered. A failed render adds nothing to the context, and the
        // trigger name then has no method behind it.
        moduleMap.put("renderAllState", "PageRenderAllState");
        // 注册Map
        renderCore.registerParam(moduleMap);
        // 生成模板文件的结果
        RenderResult renderResult = renderCore.render();

        // 动作被调用的地方要引用的trigger
        if (renderResult.isStatus()) {
            // 生成文件结果放入ctx的method区域
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

    /**
     * 获取流程组件需要的id
     *
     * @param childrenComponentsList : childrenComponentsList
     * @return return : List<Map < String, String>>
     **/
    public List<Map<String, String>> getFlowComponentsId(List<LcdpComponent> childrenComponentsList) {
        // Walks the list depth first, so each component's own entry precedes the entries of its
        // descendants. The argument must not be null; both the dialog branch and the recursion
        // below check the default slot before calling.
        List<Map<String, String>> flowComponentsId = new ArrayList<>();
        for (LcdpComponent lcdp : childrenComponentsList) {
            // Flow select and reject node components share the type flowSelect.
            if ("com.garnedor.elementui.JXDElFlowSelect".equals(lcdp.getName()) || "com.garnedor.elementui.JXDElRejectNode".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "flowSelect");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            if ("com.garnedor.elementui.JXDElWorkflowHistoryTable".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "elementWorkflowHistoryTable");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            // Participant inputs are listed only when the isAssignParticipant prop is present and
            // true; the prop is cast to Boolean, so it must hold a Boolean.
            if ("com.garnedor.elementui.JXDElParticipantInput".equals(lcdp.getName()) && ToolUtil.isNotEmpty(lcdp.getProps().get("isAssignParticipant")) && (Boolean) lcdp.getProps().get("isAssignParticipant")) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "participantInput");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            if ("com.garnedor.elementui.JXDElCommentEcho".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "commentEcho");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            // Only the default slot is searched, and children in other slots are not listed.
            // Recursion stops at components with no children map or no default slot.
            Map<String, List<LcdpComponent>> childrenComponentsMap = lcdp.getChildrenComponents();
            if (childrenComponentsMap != null && childrenComponentsMap.get("default") != null) {
                List<LcdpComponent> childComponentsList = childrenComponentsMap.get("default");
                List<Map<String, String>> flowChildComponentsId = getFlowComponentsId(childComponentsList);
                flowComponentsId.addAll(flowChildComponentsId);
            }
        }
        // An empty list means no flow components were found in the tree.
        return flowComponentsId;
    }

}
