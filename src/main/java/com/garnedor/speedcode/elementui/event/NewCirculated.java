/*
 * Generates the front-end code for an action that launches a circulation flow. It adds imports,
 * data fields, a component, a computed value and methods to the Ctx, and fills a map of template
 * parameters. It then renders NewCirculated.ftl into a method named after the triggering component
 * and its trigger. When the action has parameter values, "formSelect" picks the form whose data
 * model supplies the API import, "pageSelect" picks a route to jump to, and "pageClose" adds the
 * current page route. In the same case the LaunchCirculated dialog is registered on the root
 * component "jxd_0".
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
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 发起流程
 * </p>
 */
@Component("com.garnedor.elementui.NewCirculatedAction")
public class NewCirculated implements ActionVisitor {

    /**
     * Resolves data model ids and page ids into import paths, generated file names and formatted
     * route paths.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public NewCirculated(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Template parameters. They are filled only when the action has parameter values;
        // otherwise the main template is rendered with an empty map.
        Map<String,Object> moduleMap=new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/NewCirculated/NewCirculated.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();

        ctx.addImports("import qscrypt from '@/pages/index/utils/qscrypt'");
        String trigger = action.getTrigger();
        // Name of the generated handler: the instance key plus the trigger with its first letter
        // upper-cased, e.g. key "btn1" and trigger "click" give "btn1Click". The rendered template
        // is registered under this name at the end.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 发起人所在组件
        String currentInstanceKey = myLcdpComponent.getInstanceKey();

        ctx.addData("jxd_0FlowData: {}");
        // 调用参数
        String apiFilePath = "";
        // Default operation name. When "formSelect" is present it is replaced by that object's
        // operationName, which is null if the key is missing.
        String operationName = "launchCirculated";
        String apiFileName = "";
        String url = "";
        String formInstanceKey = "";
        // Everything below, including the dialog setup, runs only when the action carries
        // parameter values.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject) (params.get("formSelect"));
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                formInstanceKey = formSelectObj.getString("formInsKey");
                operationName = formSelectObj.getString("operationName");

                if (ToolUtil.isNotEmpty(formInstanceKey)) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        // Round-trips the form's datas through JSON so they map onto
                        // DataSAnalysis.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()),
                                DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // The import is resolved only when the model id is set and
                            // DataModelUtil finds a model base for it. Otherwise apiFilePath stays
                            // empty, no import is added and importName is an empty string.
                            if (ToolUtil.isNotEmpty((formDataModelId)) && ToolUtil.isNotEmpty(
                                    DataModelUtil.getDataModelBase(formDataModelId))) {
                                apiFilePath = fileMappingService.getImportPath(formDataModelId).toLowerCase();
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }
                }
            }

            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            //依赖信息
            moduleMap.put("importName",apiFileName);
            moduleMap.put("importMethod",operationName);
            //模板参数
            moduleMap.put("trigger",triggerName);
            // Name of the form's data field: the form key plus the _FORM_DATA suffix, e.g. "form1"
            // plus that suffix.
            moduleMap.put("insForm",formInstanceKey+CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns",formInstanceKey);
            moduleMap.put("bodies",action.getBodies());

            JSONObject pageRouter = (JSONObject) (params.get("pageSelect"));
            if (ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType")) && ToolUtil.isNotEmpty(
                    pageRouter.get("id"))) {
                String jumpPage = pageRouter.get("id").toString();
                String changePagePath = FileUtil.posixPath("/",AppContextUtil.getAppRoutePrefix(),fileMappingService.getFormatPath(jumpPage));
                moduleMap.put("changePagePath",changePagePath);
            } else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))) {
                String changePagePath = "/toDoList";
                moduleMap.put("changePagePath",changePagePath);
            }

            // 关闭页面
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)) {
                // Only the text "true", in any case, turns this on, so values such as "1" or "yes"
                // leave the page open.
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                if (pageCloseBoolean) {
                    // 获取当前路由
                    String currentPagePath = FileUtil.posixPath("/",AppContextUtil.getAppRoutePrefix(),fileMappingService.getFormatPath(ctx.getPageInfo().getId()));
                    moduleMap.put("currentPagePath",currentPagePath);
                }
            }
            moduleMap.put("pageCloseBoolean",pageCloseBoolean);

            // 设置组件信息
            List<String> participantList = new ArrayList<>();
            participantList.add(currentInstanceKey);
            // 模式弹窗
            String rootKey = "jxd_0";
            // The dialog's render parameter is attached to the component stored under the fixed
            // key "jxd_0", with only the triggering component listed.
            LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
            rootComponent.addRenderParam("showLaunchCirculated",participantList);
            ctx.addComponent("LaunchCirculated");
            ctx.addImports("import LaunchCirculated from '@/pages/index/components/LaunchCirculated/index'");
            // Data names combine the root key and the current key, e.g. "jxd_0" and "btn1" give
            // "jxd_0btn1LaunchCirculatedShow: false". This gives each triggering component its own
            // dialog flag.
            ctx.addData(rootKey + currentInstanceKey + "LaunchCirculatedShow: false");

            // 增加流程数据
            ctx.addData(rootKey + currentInstanceKey + "FlowEventData: {}");

            //params
            moduleMap.put("rootKey",rootKey);
            moduleMap.put("isLaunchCirculated",true);
            moduleMap.put("currentKey",currentInstanceKey);
            // Rendered from a separate template with the same map, so it relies on rootKey,
            // isLaunchCirculated and currentKey being put just above.
            ctx.addComputed(rootKey + currentInstanceKey + "LaunchCirculatedTaskId",RenderUtil.renderTemplate("/template/elementui/event/taskId_computed.ftl",moduleMap));
            // This name is built from Ctx's root component rather than the "jxd_0" lookup. The
            // body is the map's "asyncBodyCode" entry passed through String.valueOf.
            ctx.addMethod(ctx.getRootLcdpComponent()
                    .getInstanceKey() + currentInstanceKey + "ShowLaunchCirculatedExecuteFunction", String.valueOf(moduleMap.get("asyncBodyCode")));



        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // The handler method is added only when rendering reports success; otherwise nothing is
        // registered for the trigger.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }

    }
}
