/*
 * Builds the front-end code for a task entrust action. It fills a template parameter map from the
 * action's parameters and the Ctx, adds the service import and route data, and renders
 * TaskEntrust.ftl into a method named after the component and trigger. Only when isSelectEntrust
 * is true does it also add the selection component, its data entries, a watch and a save and
 * submit method. Those come from templates that read the same moduleMap. Each helper is added only
 * when the Ctx has none with that name yet.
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
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.garnedor.elementui.TaskEntrustAction")
public class TaskEntrust implements ActionVisitor {

    /**
     * Injected through the constructor and used to resolve import paths, file names and route
     * paths for data models, pages and tenantCommon.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public TaskEntrust(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * Gets its result only through changes to ctx. With no action parameters, only the base
     * template is rendered, with just the strategy set.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>(16);
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/TaskEntrust/TaskEntrust.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // The instance key plus the trigger with its first letter raised, so btn1 and click give
        // btn1Click. This name is used for the final rendered method.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        String currentInstanceKey = myLcdpComponent.getInstanceKey();
        // Added before the parameter check, so every entrust action declares the flow data entry,
        // with or without parameters.
        ctx.addData("jxd_0FlowData: {}");
        // 如果有串联表单
        String apiFilePath = "";
        // Default service method name, replaced by formSelect's operationName whenever formSelect
        // is non-empty.
        String operationName = "taskEntrust";
        String apiFileName = "";
        String formInstanceKey = "";
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            // 判断是否有路由跳转
            JSONObject pageSelect = (JSONObject) params.get("pageSelect");
            JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
            if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)) {
                // Changes the JSON object held in the action's own parameters before
                // taskHussarRouter is given the action.
                hyperlinksParams.put("openPage", pageSelect);
            }
            Object isPageClose = params.get("pageClose");
            if (hyperlinksParams != null) {
                // closePage is true only when pageClose is present and its text is "true" in any
                // case. Anything else gives false.
                hyperlinksParams.put("closePage", ToolUtil.isNotEmpty(isPageClose) && Boolean.parseBoolean(isPageClose.toString()));
            }
            // Unlike the endorsement action, no custom query parameters are built here, and null
            // is passed in their place.
            String hussarRouter = RenderRouterUtil.taskHussarRouter(action, ctx, fileMappingService, null, true);
            moduleMap.put("hussarRouter", hussarRouter);
            // The service import is added only when formSelect gives a form key, the key names a
            // component, that component has a data model, and the model id resolves to a data
            // model base. Otherwise importName stays empty.
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                formInstanceKey = formSelectObj.getString("formInsKey");
                operationName = formSelectObj.getString("operationName");
                if (ToolUtil.isNotEmpty(formInstanceKey)) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()),
                                DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }
                }
            }
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            // 服务文件名
            moduleMap.put("importName", apiFileName);
            // 服务文件名方法
            moduleMap.put("importMethod", operationName);
            // 方法名
            moduleMap.put("trigger", triggerName);
            // 串联表单
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            // 组件实例key
            moduleMap.put("formIns", formInstanceKey);
            // 拼接前置逻辑
            moduleMap.put("bodies", action.getBodies());

            // 添加当前路由
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            // A list page with an id maps to "/", the literal ${tenantCommon.appRoutePrefix} text
            // and the mapped page path. A backlog page gives a fixed to-do route. Other page types
            // leave changePagePath unset.
            if (ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType"))
                    && ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                String jumpPage = pageRouter.get("id").toString();
                String changePagePath = FileUtil.posixPath("/"
                        , "${tenantCommon.appRoutePrefix}"
                        , fileMappingService.getFormatPath(jumpPage));
                moduleMap.put("changePagePath", changePagePath);
            } else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))) {
                String changePagePath;
                if (GetAppInfoUtil.getApplicationType()) {
                    changePagePath = "/toDoListMaster";
                } else {
                    changePagePath = "/toDoList";
                }
                moduleMap.put("changePagePath", changePagePath);
            }
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            // 关闭页面逻辑
            if (ToolUtil.isNotEmpty(pageClose)) {
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                // When pageClose parses as true, the current page's mapped path is passed so the
                // template can close it.
                if (pageCloseBoolean) {
                    String currentPagePath = FileUtil
                            .posixPath("/"
                                    , "${tenantCommon.appRoutePrefix}"
                                    , fileMappingService.getFormatPath(ctx.getPageInfo().getId()));
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }
            // Always set, so templates see false when pageClose is missing or not "true".
            moduleMap.put("pageCloseBoolean", pageCloseBoolean);
            // 条件选择转授
            if (ToolUtil.isNotEmpty(params.get("isSelectEntrust"))
                    && (Boolean) params.get("isSelectEntrust")) {
                String rootKey = "jxd_0";
                // The root component jxd_0 must exist in the component map, because its render
                // parameters are read directly.
                LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                Map<String, Object> renderMap = rootComponent.getRenderParams();

                List<String> entrustList = new ArrayList<>();
                // An existing showSelectEntrust list gets the current key added to the stored list
                // itself, before the copy below.
                for (String key : renderMap.keySet()) {
                    if ("showSelectEntrust".equals(key)) {
                        entrustList = (List<String>) renderMap.get(key);
                        entrustList.add(currentInstanceKey);
                        break;
                    }
                }
                // Only true when the key was absent, because a stored empty list got the key
                // inside the loop. Either way the current key ends up in the list once.
                if (entrustList.size() == 0) {
                    entrustList.add(currentInstanceKey);
                }
                // The HashSet drops duplicates without keeping order. For example, [btn1, btn2,
                // btn1] becomes one btn1 and one btn2, and that copy replaces the root's stored
                // list.
                Set<String> set = new HashSet<>(entrustList);
                List<String> setArr = new ArrayList<>();
                set.forEach(val -> {
                    setArr.add(val);
                });
                rootComponent.addRenderParam("showSelectEntrust", setArr);
                ctx.addImports("import SelectEntrust from '@/pages/index/components/SelectEntrust/index'");

                ctx.addComponent("SelectEntrust");
                // The data names carry the root and instance keys, so each entrust button on a
                // page gets its own show, save and app id flags. Unlike endorsement, no checked
                // list is declared.
                ctx.addData(rootKey + currentInstanceKey + "SelectEntrustShow: false");
                ctx.addData(rootKey + currentInstanceKey + "SelectEntrustSave: false");
                // 添加应用id
                ctx.addData(rootKey + currentInstanceKey + "SelectEntrustAppId: tenantCommon.dbName");
                // 添加工作流请求方法
                String apiFileNameFlow = "tenantCommon";
                // The tenantCommon import is added without an alias, so generated code can read
                // tenantCommon.dbName and the route prefix as written.
                String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
                EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);
                // These keys must be in moduleMap before the watch and method templates below are
                // rendered from it.
                moduleMap.put("rootKey", rootKey);
                moduleMap.put("isSelectEntrust", true);
                moduleMap.put("currentKey", currentInstanceKey);
                String watchName = rootKey + currentInstanceKey + "SelectEntrustSave";
                // 添加监听事件
                if (ToolUtil.isEmpty(ctx.getWatches().get(watchName))) {
                    ctx.addWatch(watchName, RenderUtil.renderTemplate("/template/elementui/event/TaskEntrust/TaskEntrustWatch.ftl", moduleMap));
                }
                // 添加方法
                List<String> methodParam = new ArrayList<>();
                String saveMethodName = rootKey + currentInstanceKey + "TaskEntrustSave";
                // The submit method name starts with the form key, so one button linked to
                // different forms gets separate methods. The save method is keyed by the root
                // instead.
                String trustMethodName = formInstanceKey + currentInstanceKey + "TaskEntrust";
                methodParam.add("value");
                if (ToolUtil.isEmpty(ctx.getMethods().get(saveMethodName))) {
                    ctx.addMethod(saveMethodName, methodParam, RenderUtil.renderTemplate("/template/elementui/event/TaskEntrust/TaskEntrustSave.ftl", moduleMap));
                }
                // The submit method takes pathObjNew and paramsObj and is only created once per
                // name.
                if (ToolUtil.isEmpty(ctx.getMethods().get(trustMethodName))) {
                    List<String> list = new ArrayList<>();
                    list.add("pathObjNew");
                    list.add("paramsObj");
                    ctx.addMethod(trustMethodName, list, RenderUtil.renderTemplate("/template/elementui/event/TaskEntrust/TaskEntrustMethod.ftl", moduleMap));
                }
            }
        }

        // 渲染ftl
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // When rendering fails, no trigger method is added and no error is raised.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
