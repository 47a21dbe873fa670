/*
 * Builds the front-end handler for a flow form save action. It resolves the form chosen under
 * flowFormSelect to its data model's API import and registers that import in Ctx. It then renders
 * FlowFormSave.ftl with the operation, trigger name, form data and reference names, an optional
 * jump page path and the current page path. Ctx supplies the component map and page info, and
 * receives the import and the rendered method.
 */
package com.garnedor.speedcode.common.event;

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

@Component("com.garnedor.elementui.FlowFormSaveAction")
public class FlowFormSave implements ActionVisitor {

    /**
     * Resolves data model ids to import paths and file names and page ids to formatted paths; set
     * once by constructor injection.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public FlowFormSave(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     *
     * 将渲染结果通过Ctx接口传递的方式提添加至Ctx类中
     * @param action 当前visitor设计模式对类文件
     * @param ctx 上下文对类文件
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();

        RenderCore renderCore = new RenderCore();

        renderCore.registerTemplatePath("/template/common/event/FlowFormSave.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();

        // Method name for Ctx and also passed to the template as trigger, built from the
        // component's instance key and the capitalised trigger.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        String apiFilePath = "";
        // Defaults kept when flowFormSelect is absent; an absent operationName inside it replaces
        // flowFormSave with null.
        String operationName = "flowFormSave";
        String apiFileName = "";
        String formInstanceKey = "";

        JSONObject formSelectObj = (JSONObject) (JSONObject) params.get("flowFormSelect");
        if (ToolUtil.isNotEmpty(formSelectObj)) {
            formInstanceKey =  formSelectObj.getString("formInsKey");
            operationName =  formSelectObj.getString("operationName");
            if (ToolUtil.isNotEmpty(formInstanceKey)) {
                // The selected formInsKey has to exist in Ctx's component map, since its datas are
                // serialized and parsed into DataSAnalysis straight away.
                LcdpComponent formComponent = (LcdpComponent) ctx.getComponentMap().get(formInstanceKey);
                DataSAnalysis dataSAnalysis = JSONObject.parseObject(
                        JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                    String formDataModelID = dataSModelAnalysis.getDataModelId();
                    if (ToolUtil.isNotEmpty(formDataModelID)) {
                        // The lower-cased import path and file name come only from a data model
                        // that has an id.
                        apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                        apiFileName = fileMappingService.getFileName(formDataModelID);
                    }
                }
            }
        }

        // An import is added only for a resolved path, yet importName always reaches the template.
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }

        moduleMap.put("importName", apiFileName);
        moduleMap.put("importMethod", operationName);
        moduleMap.put("trigger", triggerName);
        // With no form selected, formInstanceKey is empty and insForm and formName carry only
        // their suffixes.
        moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());

        JSONObject pageRouter = (JSONObject) params.get("pageSelect");
        // pageSelect needs an id; it becomes the path of the page to jump to, and changePagePath
        // is otherwise absent.
        if (ToolUtil.isNotEmpty(pageRouter)) {
            String jumpPage = pageRouter.get("id").toString();
            String changePagePath = fileMappingService.getFormatPath(jumpPage);
            moduleMap.put("changePagePath", changePagePath);
        }

        // Unlike the submit actions, the current page path is always supplied, with no pageClose
        // flag.
        String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
        moduleMap.put("currentPagePath", currentPagePath);
        moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());

        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // Only a successful render registers the method; a failed one leaves Ctx unchanged.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
