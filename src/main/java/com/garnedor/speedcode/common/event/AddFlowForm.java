/*
 * Generates the handler code for an add-with-workflow action. It gathers the addForm and addFlow
 * parameters into a model map and fills the form navigation part: either an old id-based URL, or a
 * new page or dialog target. It then fills the workflow part (flow key and router), renders the
 * AddFlowForm template and stores the result in the context under the trigger name. For dialogs,
 * getFlowComponentsId walks the dialog's child tree to list the workflow-related components the
 * template must handle. The rendered code is added only when rendering reports success.
 */
package com.garnedor.speedcode.common.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 新增工作流程
 *
 */
@Component("Base.AddFlowFormAction")
public class AddFlowForm implements ActionVisitor {

    /**
     * Resolves a page id into the relative path appended after the tenant route prefix when
     * building URLs; it is also handed to the router helper.
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造方法
     *
     * @param fileMappingService 文件映射服务类
     */
    @Autowired
    public AddFlowForm(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        //-----------渲染参数---------------begin------------------------------------
        moduleMap.put("strategy", ctx.getStrategy());
        // A new RenderCore is created on each call; the template path is registered now and the
        // model map only at the end, once every key has been filled.
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/AddFlowForm.ftl");
        // 处理事件名
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        //获取当前action事件的参数
        Map<String, Object> params = action.getParamValues();
        // Both maps start empty rather than null, so the later isNotEmpty checks only decide
        // whether a section is rendered; missing or empty parameters leave them empty.
        Map<String, Object> addForm = new HashMap<>();
        Map<String, Object> addFlow = new HashMap<>();
        if (ToolUtil.isNotEmpty(params)) {
            if (ToolUtil.isNotEmpty(params.get("addForm"))) {
                addForm = (Map<String, Object>) params.get("addForm");
            }
            if (ToolUtil.isNotEmpty(params.get("addFlow"))) {
                addFlow = (Map<String, Object>) params.get("addFlow");
            }
        }
        if (ToolUtil.isNotEmpty(addForm)) {
            if (ToolUtil.isNotEmpty(addForm.get("jumpType"))) {
                moduleMap.put("jumpType", addForm.get("jumpType"));
            }
            //兼容以前的版本，存在id时按旧版本处理url
            if (ToolUtil.isNotEmpty(addForm.get("id"))) {
                moduleMap.put("version", "old");
                String id = (String) addForm.get("id");
                // 处理url
                String routerPath = FileUtil.posixPath("/",
                        "${tenantCommon.appRoutePrefix}",
                        fileMappingService.getFormatPath(id));
                moduleMap.put("url", routerPath);
            } else if (ToolUtil.isNotEmpty(addForm.get("openType"))) {
                moduleMap.put("version", "new");
                String openType = (String) addForm.get("openType");
                // 处理参数
                moduleMap.put("openType", openType);
                // The empty-string check guards the cast below: an unselected page arrives as an
                // empty string rather than a map, and casting it to Map would fail.
                if ("page".equals(addForm.get("openType"))
                        && !"".equals(addForm.get("openPage"))) {
                    Map<String, Object> openPageMap = (Map<String, Object>) addForm.get("openPage");
                    if (ToolUtil.isNotEmpty(openPageMap)) {
                        String id = (String) openPageMap.get("id");
                        if (ToolUtil.isNotEmpty(id)) {
                            // 处理url
                            String routerPath = FileUtil.posixPath("/",
                                    "${tenantCommon.appRoutePrefix}",
                                    fileMappingService.getFormatPath(id));
                            moduleMap.put("url", routerPath);
                        }
                    }
                } else if ("dialog".equals(addForm.get("openType"))) {
                    String dialogId = (String) addForm.get("openDialog");
                    if (ToolUtil.isNotEmpty(dialogId)) {
                        LcdpComponent dialogComponent = ctx.getComponentMap().get(dialogId);
                        Map<String, List<LcdpComponent>> childrenComponentsMap = dialogComponent.getChildrenComponents();
                        if (ToolUtil.isNotEmpty(childrenComponentsMap)) {
                            // Only the children in the default slot are scanned at this level;
                            // other slots of the dialog are not searched.
                            List<LcdpComponent> childrenComponentsList = childrenComponentsMap.get("default");
                            // 获取到弹框的所有组件id
                            List<Map<String, String>> flowComponentsId = getFlowComponentsId(childrenComponentsList);
                            moduleMap.put("flowComponentsId", flowComponentsId);
                        }
                        // dialogId is recorded even when the dialog has no children, in which case
                        // flowComponentsId is simply absent from the model.
                        moduleMap.put("dialogId", dialogId);
                    }
                }
            }
        }
        if (ToolUtil.isNotEmpty(addFlow)) {
            String flowKey = (String) addFlow.get("identity");
            moduleMap.put("flowKey", flowKey);
            // Reads addForm again from the raw parameters as a JSONObject. When hyperlinksParams
            // is also present, its openPage entry is overwritten in place with the chosen page,
            // before the router helper receives the same action.
            JSONObject pageSelect = (JSONObject) action.getParamValues().get("addForm");
            JSONObject hyperlinksParams = (JSONObject) action.getParamValues().get("hyperlinksParams");
            if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)) {
                hyperlinksParams.put("openPage", pageSelect.get("openPage"));
            }
            //自定义参数存在时追加到路由参数中
            String hussarRouterParam = "processDefinitionKey: '" + flowKey + "',\n" +
                    "taskDefinitionKey: '',\n" +
                    "taskId: '',";
            // The base router parameters carry the flow key as processDefinitionKey, plus empty
            // task definition and task ids. For example, flow key leave gives
            // processDefinitionKey: 'leave', followed by the two empty entries. Custom parameters
            // are appended only when both the key and the value parameters are non-empty.
            Object customParamsKey = action.getParamValues().get("customParamsKey");
            Object customParamsValue = action.getParamValues().get("customParamsValue");
            if (ToolUtil.isNotEmpty(customParamsKey) && ToolUtil.isNotEmpty(customParamsValue)) {
                hussarRouterParam += RenderRouterUtil.dealCustomParams(customParamsKey, customParamsValue, ctx);
            }
            // The router code is built from the action, the context and the accumulated parameter
            // string; here extra parameters are passed, unlike the plain add-form action, which
            // passes null.
            String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, hussarRouterParam);
            moduleMap.put("hussarRouter", hussarRouter);
        }

        // rootKey names the page's root component instance; renderAllState is a fixed name passed
        // through to the template.
        LcdpComponent rootComponent = ctx.getRootLcdpComponent();
        String rootKey = rootComponent.getInstanceKey();
        moduleMap.put("rootKey", rootKey);
        moduleMap.put("renderAllState", "PageRenderAllState");
        renderCore.registerParam(moduleMap);
        //-----------渲染参数---------------end------------------------------------
        // 进行渲染
        RenderResult renderResult = renderCore.render();
        // On a failed render nothing is added, so the trigger gets no method from this action.
        if (renderResult.isStatus()) {
            // 将事件方法添加到上下文中，待最终渲染
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

    /**
     * 递归查询子组件中所有流程组件id
     *
     * @param childrenComponentsList 弹出框中子组件集合
     */
    public List<Map<String, String>> getFlowComponentsId(List<LcdpComponent> childrenComponentsList) {
        // Depth-first walk: each component's own entry, if any, comes before the entries from its
        // default-slot descendants, so the results follow tree order. A null list, at the top or
        // at any level, yields an empty list.
        List<Map<String, String>> flowComponentsId = new ArrayList<>();
        if (childrenComponentsList == null) {
            return flowComponentsId;
        }
        for (LcdpComponent lcdp : childrenComponentsList) {
            // Component names are matched exactly. The three selector-like names share the
            // flowSelect type, and since each name appears in only one check, a component adds at
            // most one entry.
            if ("com.garnedor.elementui.JXDElFlowSelect".equals(lcdp.getName()) ||
                    "com.garnedor.ionicui.JXDIonFlowSelect".equals(lcdp.getName()) ||
                    "com.garnedor.elementui.JXDElRejectNode".equals(lcdp.getName())) {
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
            // The participant input counts only when its isAssignParticipant prop is present and
            // true; the emptiness check runs first, so the boolean cast never sees null.
            if ("com.garnedor.elementui.JXDElParticipantInput".equals(lcdp.getName()) &&
                    ToolUtil.isNotEmpty(lcdp.getProps().get("isAssignParticipant")) &&
                    (boolean) lcdp.getProps().get("isAssignParticipant")) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "participantInput");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            if ("com.garnedor.ionicui.JXDIonWorkflowHistoryList".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "ionicWorkflowHistoryTable");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            if ("com.garnedor.elementui.JXDElCommentEcho".equals(lcdp.getName())) {
                Map<String, String> flowComponentMap = new HashMap<>();
                flowComponentMap.put("type", "commentEcho");
                flowComponentMap.put("instanceKey", lcdp.getInstanceKey());
                flowComponentsId.add(flowComponentMap);
            }
            // Recursion reaches nested containers through their default slot only, whether or not
            // the component itself matched.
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
