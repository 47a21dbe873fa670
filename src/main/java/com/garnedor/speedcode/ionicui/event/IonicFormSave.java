/*
 * Generates a form-save handler. It reads the target form and operation from cascadeFormSelect and
 * resolves that form's data model to an API import, which it adds to the Ctx. It then fills a
 * template model with names derived from the form's instance key plus navigation and close
 * settings. It renders formSave.ftl and registers the code under the component's instance key
 * joined with its trigger. FileMappingService maps data-model ids to import paths and file names,
 * and page ids to page paths.
 */
package com.garnedor.speedcode.ionicui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.garnedor.ionicui.FormSaveAction")
public class IonicFormSave implements ActionVisitor {

    /**
     * Injected once through the constructor and only read by visitor.
     */
    private final FileMappingService fileMappingService;
    @Autowired
    public IonicFormSave(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/formSave.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        String apiFilePath = "";
        // There is no default operation name here; without cascadeFormSelect, importMethod is an
        // empty string.
        String operationName = "";

        String apiFileName = "";
        String formInstanceKey = "";
        JSONObject formSelectObj = (JSONObject) params.get("cascadeFormSelect");
        if (ToolUtil.isNotEmpty(formSelectObj)) {
            formInstanceKey = formSelectObj.getString("formInsKey");
            operationName = formSelectObj.getString("operationName");
            // The form key must name a component in the component map; otherwise the import path
            // and file name stay empty.
            if(ToolUtil.isNotEmpty(formInstanceKey) && componentMap.get(formInstanceKey) != null) {
                LcdpComponent formComponent = componentMap.get(formInstanceKey);
                // A JSON round trip turns the component's untyped datas into a DataSAnalysis.
                DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                DataSModelAnalysis dataModelAnalysis = dataSAnalysis.getDatamodel();
                if (ToolUtil.isNotEmpty(dataModelAnalysis)) {
                    String formDataModelID = dataModelAnalysis.getDataModelId();
                    if (ToolUtil.isNotEmpty(formDataModelID)) {
                        apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                        apiFileName = fileMappingService.getFileName(formDataModelID);
                    }
                }
            }
        }

        // The import is added only when a path was resolved; importName and importMethod are put
        // regardless.
        if (ToolUtil.isNotEmpty(apiFilePath)){
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        moduleMap.put("importName", apiFileName);
        moduleMap.put("importMethod", operationName);

        moduleMap.put("trigger", triggerName);
        // Three names come from the same instance key with different CodeSuffix suffixes: form
        // data here, and the instance reference and data further down.
        moduleMap.put("insFormData", formInstanceKey + CodeSuffix._FORM_DATA.getType());
        moduleMap.put("formIns", formInstanceKey);

        JSONObject pageRouter = null;
        // An empty pageSelect, or one that is the empty string, leaves pageRouter null, so no
        // changePagePath is put.
        if ( ToolUtil.isEmpty(params.get("pageSelect")) || "".equals(params.get("pageSelect"))){

        }else {
            pageRouter = (JSONObject) params.get("pageSelect");
        }
        // Unlike the reject handler, this does not check the page type; only the selected id is
        // used to build the path.
        if (ToolUtil.isNotEmpty(pageRouter)) {
            String jumpPage = pageRouter.get("id").toString();
            String changePagePath = fileMappingService.getFormatPath(jumpPage);
            moduleMap.put("changePagePath", changePagePath);
        }
        Object pageClose = params.get("pageClose");
        boolean pageCloseBoolean = false;
        if (ToolUtil.isNotEmpty(pageClose)) {
            // parseBoolean ignores case, so "TRUE" closes the page while "yes" or "1" counts as
            // false.
            pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
            if (pageCloseBoolean) {
                String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                moduleMap.put("currentPagePath", currentPagePath);
            }
        }
        // formVerify is put only when formMatch is true; otherwise the key is absent.
        Boolean formVerify = (Boolean) params.get("formMatch");
        if (ToolUtil.isNotEmpty(formVerify) && formVerify) {
            moduleMap.put("formVerify", true);
        }
        moduleMap.put("pageCloseBoolean", pageCloseBoolean);

        moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
        moduleMap.put("formData", formInstanceKey + CodeSuffix._DATA.getType());

        // 注册参数
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // Registered only when rendering succeeds.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
