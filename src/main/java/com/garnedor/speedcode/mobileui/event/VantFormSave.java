/*
 * Generates the handler for a mobile form save action. It resolves the selected form's data model
 * to an API file to import and picks a page to navigate to after saving. It can also record the
 * current page path for closing, then renders the save template with these values and with
 * variable names derived from the form instance key. The import is added to the context whenever
 * an API path is found, whether or not rendering succeeds. The method itself is added only when
 * rendering succeeds.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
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
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @ClassName VantFormSave
 * 动作“表单保存”
 */
@Component(value = "com.garnedor.mobileui.FormSaveAction")
public class VantFormSave implements ActionVisitor {
    /**
     * Supplies the import path and file name for a data model, and the formatted route paths of
     * pages.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public VantFormSave(FileMappingService fileMappingService){
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/formSave.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String,Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey()+ ToolUtil.firstLetterToUpper(trigger);
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        String apiFilePath = "";
        String operationName = "";
        String apiFileName = "";
        String formInstanceKey = "";
        // "cascadeFormSelect" carries both the form instance key and the operation name. The
        // operation name is read even when no form key is set.
        JSONObject formSelectObj = (JSONObject) params.get("cascadeFormSelect");
        if(ToolUtil.isNotEmpty(formSelectObj)) {
            formInstanceKey = formSelectObj.getString("formInsKey");
            operationName = formSelectObj.getString("operationName");
            if (ToolUtil.isNotEmpty(formInstanceKey)) {
                LcdpComponent formComponent = componentMap.get(formInstanceKey);
                DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                DataSModelAnalysis dataModelAnalysis = dataSAnalysis.getDatamodel();
                if (ToolUtil.isNotEmpty(dataModelAnalysis)) {
                    String formDataModelID = dataModelAnalysis.getDataModelId();
                    if (ToolUtil.isNotEmpty(formDataModelID)) {
                        // The import path and the file name both come from the form's data model
                        // id. The import below is added only when the path is non-empty.
                        apiFilePath = fileMappingService.getMobileImportPath(formDataModelID);
                        apiFileName = fileMappingService.getFileName(formDataModelID);
                    }
                }
            }
        }
        //添加import
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        moduleMap.put("importName", apiFileName);
        moduleMap.put("importMethod", operationName);
        moduleMap.put("trigger", triggerName);
        // Variable names come from the form instance key followed by a CodeSuffix value. With no
        // form selected the key is empty, so each name is just its suffix.
        moduleMap.put("insFormData",formInstanceKey+ CodeSuffix._FORM_DATA.getType());
        moduleMap.put("formIns",formInstanceKey);
        //页面跳转
        String changePagePath = "";
        JSONObject pageRouter = (JSONObject) params.get("pageSelect");
        // Navigation is only worked out when "pageSelect" exists and has a pageType; otherwise
        // changePagePath stays empty.
        if (ToolUtil.isNotEmpty(pageRouter)&&ToolUtil.isNotEmpty(pageRouter.get("pageType"))){
            String jumpPage = "";
            if (ToolUtil.isNotEmpty(pageRouter.get("id"))){
                jumpPage = pageRouter.get("id").toString();
            }
            // "backlog" picks one of two fixed to-do routes, depending on
            // GetAppInfoUtil.getApplicationType(). "listPage" builds the prefixed route of the
            // chosen page, or leaves the path empty if no id is given. Any other type keeps the
            // empty path.
            switch ((String) pageRouter.get("pageType")) {
                case "backlog":
                    changePagePath = GetAppInfoUtil.getApplicationType() ? "/toDoListMaster" : "/toDoList";
                    break;
                case "listPage":
                    if (ToolUtil.isNotEmpty(jumpPage)) {
                        changePagePath = FileUtil.posixPath("/", AppContextUtil.getAppRoutePrefix(), fileMappingService.getFormatPath(jumpPage));
                    } else {
                        changePagePath = "";
                    }
                    break ;
                default:
                    break;
            }
        }
        moduleMap.put("changePagePath",changePagePath);
        Object pageClose =params.get("pageClose");
        boolean pageCloseBoolean = false;
        if (ToolUtil.isNotEmpty(pageClose)){
            // The value is parsed from its string form, so Boolean true and the text "true" (in
            // any case) both enable closing, and any other text gives false.
            pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
            if(pageCloseBoolean){
                // The current page path comes from the context's page info id and, unlike the jump
                // paths, has no app route prefix joined to it.
                String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                moduleMap.put("currentPagePath",currentPagePath);
            }
        }
        // The cast expects "formMatch" to be stored as a Boolean. "formVerify" is only put when it
        // is true, so otherwise the template sees no such key.
        Boolean formVerify = (Boolean)params.get("formMatch");
        if (ToolUtil.isNotEmpty(formVerify)&& formVerify) {
            moduleMap.put("formVerify",true);
        }
        // Always put, defaulting to false when "pageClose" is absent or not "true".
        moduleMap.put("pageCloseBoolean",pageCloseBoolean);
        moduleMap.put("formName",formInstanceKey+CodeSuffix._INS_REF.getType());
        moduleMap.put("formData",formInstanceKey+CodeSuffix._DATA.getType());
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // The method is registered under the trigger-derived name only when rendering
            // succeeds.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
