/*
 * Generates the handler for a component's "free reject" event. It first translates the hyperlink
 * settings into numeric open-mode and refresh codes. It then resolves the linked form's data model
 * into a request URL and picks the page to change to. Through side effects on the shared Ctx it
 * registers the FreeReject component, its import, data fields and a computed task id. Finally it
 * renders an execute function and the trigger method. The order of puts into moduleMap matters,
 * because three templates are rendered from the same map at different points and each sees only
 * the entries present at that moment.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.Method;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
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
import com.garnedor.speedcode.elementui.comm.WorkFlowRelevantUtil;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 自由驳回事件转换器
 *
 */
@Component("com.garnedor.elementui.FreeRejectAction")
public class FreeRejectAction implements ActionVisitor {

    /**
     * 文件映射转化服务
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造函数注入文件映射转换服务
     *
     * @param fileMappingService 文件映射转换服务
     */
    @Autowired
    public FreeRejectAction(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * 转换器转化过程
     *
     * @param action 当前转换器
     * @param ctx    上下文
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        // Put first so the computed template, the execute function template and the main template
        // all receive the strategy.
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/FreeReject/FreeReject.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        String currentInstanceKey = myLcdpComponent.getInstanceKey();
        String triggerName = currentInstanceKey + ToolUtil.firstLetterToUpper(trigger);
        // With null params or no hyperlinksParams an empty object is used, so no open mode
        // matches: openType stays "0" and tabName is never put.
        JSONObject hyperlinksParams = params == null || params.get("hyperlinksParams") == null ? new JSONObject() : (JSONObject) params.get("hyperlinksParams");
        String openType = "0";
        // Mapping of open modes: currentTab gives "1", existedTab gives "2", tabName and newTab
        // keep "0" and differ only in how tabName is produced.
        if ("currentTab".equals(hyperlinksParams.getString("openModeValue"))) {
            openType = "1";
            moduleMap.put("tabName", "''");
        } else if ("existedTab".equals(hyperlinksParams.getString("openModeValue"))) {
            openType = "2";
            moduleMap.put("tabName", "''");
        } else if ("tabName".equals(hyperlinksParams.getString("openModeValue"))) {
            // The tabName setting must be present, since toString on null throws; it is parsed as
            // a reference into the page's data configuration.
            ComponentReference from = JSON.parseObject(hyperlinksParams.get("tabName").toString(), ComponentReference.class);
            ComponentData fromComponentData = DataConfigUtil.getDataConfigValue(ctx, from);
            if (ToolUtil.isNotEmpty(fromComponentData)) {
                // The render value is changed on the resolved object itself; a value "x" becomes
                // "x.join(',')" for arrayPrimary data and "x.toString()" for any other type.
                if ("arrayPrimary".equals(fromComponentData.getDataType().getValue())) {
                    fromComponentData.setRenderValue(fromComponentData.getRenderValue() + ".join(',')");
                } else {
                    fromComponentData.setRenderValue(fromComponentData.getRenderValue() + ".toString()");
                }
                moduleMap.put("tabName", fromComponentData.getRenderValue());
            } else {
                moduleMap.put("tabName", "''");
            }
        } else if ("newTab".equals(hyperlinksParams.getString("openModeValue"))) {
            moduleMap.put("tabName", "uuid()");
        }
        moduleMap.put("openType", openType);
        // String.valueOf turns a missing value into "null", which falls to the default, so a
        // missing refresh setting yields "2".
        String refresh = String.valueOf(hyperlinksParams.get("reFreshValue"));
        switch (refresh){
            case  "none" :
                refresh = "0";
                break;
            case "localRefresh" :
                refresh = "1";
                break;
            default :
                refresh = "2";
                break;
        }
        moduleMap.put("refresh", refresh);
        moduleMap.put("tablePageTitle", hyperlinksParams.get("title"));
        // Added on every visit, whether or not params are present.
        ctx.addData("jxd_0FlowData: {}");
        // Default operation name; a present formSelect replaces it with its own operationName even
        // when that entry is missing.
        String operationName = "freeReject";
        String url = "";
        String formInstanceKey = "";
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                //获取关联表单id
                formInstanceKey = formSelectObj.getString("formInsKey");
                operationName = formSelectObj.getString("operationName");
                if (ToolUtil.isNotEmpty(formInstanceKey)) {
                    //先去上下文的组件信息中获取数据源配置项
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        //获取数源配置项
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                //文件的路径
                                DataModelDto dataModelDto = DataModelUtil.getDataModelDto(formDataModelId);
                                if (ToolUtil.isNotEmpty(dataModelDto)) {
                                    // The URL is joined from the two tenant placeholders, kept as
                                    // literal text, and the model's table path and English name.
                                    url = FileUtil.posixPath("/", "${tenantCommon.tenantId}", "${tenantCommon.appName}",dataModelDto.getTablePath(), dataModelDto.getEnName());
                                }

                            }
                        }
                    }

                }
            }

            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            String changePagePath = "";
            // A list page with an id gets its formatted route path; a backlog page gets a fixed
            // path chosen by application type; any other non-empty pageType gets an empty path
            // plus the pageType itself for the template to handle.
            if (ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType")) && ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                String jumpPage =  pageRouter.get("id").toString();
                changePagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(jumpPage));
                moduleMap.put("changePagePath", changePagePath);
            } else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))) {
                if (GetAppInfoUtil.getApplicationType()) {
                    changePagePath = "/toDoListMaster";
                } else {
                    changePagePath = "/toDoList";
                }
                moduleMap.put("changePagePath", changePagePath);
            } else if (ToolUtil.isNotEmpty(pageRouter) && ToolUtil.isNotEmpty(pageRouter.get("pageType"))) {
                moduleMap.put("changePagePath", changePagePath);
                moduleMap.put("pageType", pageRouter.get("pageType"));
            }
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)) {
                // Boolean.parseBoolean yields true only for the text "true", ignoring case; any
                // other value leaves the flag false.
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                if (pageCloseBoolean) {
                    // currentPagePath is put only when the page is to be closed.
                    String currentPagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(ctx.getPageInfo().getId()));
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }
            moduleMap.put("pageCloseBoolean", pageCloseBoolean);
            moduleMap.put("url", url);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns", formInstanceKey);
            moduleMap.put("bodies", action.getBodies());
            // The root component is looked up by this fixed key; when a strategy is set it must
            // exist, or adding the render parameter throws.
            String rootKey = "jxd_0";
            //添加自由驳回组件
            LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
            if (ToolUtil.isNotEmpty(ctx.getStrategy())) {
                rootComponent.addRenderParam("freeRejectStrategy", true);
            }
            ctx.addImports("import FreeReject from '@/pages/index/components/FreeReject/index'");
            ctx.addComponent("FreeReject");
            // Each data field is prefixed with the root key and the instance key; for instance key
            // "button1" this gives "jxd_0button1FreeRejectShow: false", so each component gets its
            // own fields.
            ctx.addData(rootKey + currentInstanceKey + "FreeRejectShow: false");
            ctx.addData(rootKey + currentInstanceKey + "FlowEventData: {}");
            ctx.addData(rootKey + currentInstanceKey + "FreeRejectAppId: tenantCommon.dbName");
            String apiFileNameFlow = "tenantCommon";
            String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
            // Imports tenantCommon without an alias; the data field above reads
            // tenantCommon.dbName.
            EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);
            moduleMap.put("rootKey", rootKey);
            Map<String, Method> computeds = ctx.getComputeds();
            // The computed name doubles as a once-per-component guard: a later visit for the same
            // component skips both the workflow handling and the computed.
            if (!computeds.containsKey(rootKey + currentInstanceKey + "FreeRejectTaskId")) {
                WorkFlowRelevantUtil.dealWorkFlowMultiAction(myLcdpComponent, currentInstanceKey, "showFreeReject");
                // Rendered with moduleMap as it stands here, before currentKey is added.
                ctx.addComputed(rootKey + currentInstanceKey + "FreeRejectTaskId", RenderUtil.renderTemplate("/template/elementui/event/taskId_computed.ftl", moduleMap));
            }
        }
        // Registered outside the params block, so it is added even when params are null, but then
        // without url, trigger and the other form entries; its name starts with the root
        // component's instance key, not with the fixed rootKey.
        ctx.addNoSyncMethod(ctx.getRootLcdpComponent().getInstanceKey() + currentInstanceKey + "FreeRejectExecuteFunction", RenderUtil.renderTemplate("/template/elementui/event/FreeReject/free_reject_execute_function.ftl", moduleMap));
        // Put after the execute function has been rendered, so only the main template sees
        // currentKey.
        moduleMap.put("currentKey", currentInstanceKey);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds no method and raises no error.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
