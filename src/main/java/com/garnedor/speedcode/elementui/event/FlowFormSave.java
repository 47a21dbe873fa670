/*
 * Renders the save method of a flow form for a generated ElementUI page and stores it on the
 * shared Ctx under the trigger method name. The form comes from flowFormSelect; its data model is
 * resolved to an API import added to the Ctx. The template also gets route paths for the current
 * page and, when a page is selected, for the target page, each built under the tenant route prefix
 * placeholder. Unlike the delete and recall events, no hyperlink parameters or router helpers are
 * used. With no parameters, only the strategy reaches the template.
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
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * ElementUI 流程保存事件 触发器
 */
@Component("com.garnedor.elementui.FlowFormSaveAction")
public class FlowFormSave implements ActionVisitor {
    /**
     * fileMappingService
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造函数
     *
     * @param fileMappingService
     */
    @Autowired
    public FlowFormSave(FileMappingService fileMappingService) {
        // Spring injects the mapping service, used for the import path, file name and page paths.
        this.fileMappingService = fileMappingService;
    }

    /**
     * 渲染保存事件
     *
     * @param action
     * @param ctx
     * @throws Exception
     */
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/FlowFormSave.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // strategy is set before the parameter check, so it reaches the template even with no
        // parameters.
        moduleMap.put("strategy", ctx.getStrategy());
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        //方法名字  name-fn_trigger
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        String apiFilePath = "";
        // These defaults remain when flowFormSelect is absent.
        String operationName = "flowFormSave";
        String apiFileName = "";
        String formInstanceKey = "";
        if (ToolUtil.isNotEmpty(params)) {
            // The form comes from flowFormSelect, not formSelect as in the delete and recall
            // events.
            JSONObject formSelectObj = (JSONObject) params.get("flowFormSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                formInstanceKey = formSelectObj.getString("formInsKey");
                // Replaced even when the key is missing, so operationName can become null.
                operationName = formSelectObj.getString("operationName");
                if (ToolUtil.isNotEmpty(formInstanceKey)) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        // The component's datas are written to JSON and read back to map them onto
                        // DataSAnalysis.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // The import resolves only if the data model id is set and
                            // DataModelUtil finds a base for it; otherwise path and name stay
                            // empty.
                            if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }
                }
            }
            // Only a resolved path registers an import; importName still goes to the template,
            // empty when unresolved.
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("bodies", action.getBodies());

            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            if (ToolUtil.isNotEmpty(pageRouter)) {
                String jumpPage = pageRouter.get("id").toString();
                // Joins a root slash, the ${tenantCommon.appRoutePrefix} text as written and the
                // mapped path of the target page as a POSIX path.
                String changePagePath = FileUtil.posixPath(new String[]{"/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(jumpPage)});
                moduleMap.put("changePagePath", changePagePath);
            }
            // Built the same way from the Ctx page id, and set whenever parameters exist, with or
            // without a selected page.
            String currentPagePath = FileUtil.posixPath(new String[]{"/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(ctx.getPageInfo().getId())});
            moduleMap.put("currentPagePath", currentPagePath);
            // formName is the form key plus the _INS_REF suffix.
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds nothing to the Ctx and raises nothing here.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
