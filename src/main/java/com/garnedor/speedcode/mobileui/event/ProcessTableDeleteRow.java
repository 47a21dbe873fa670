/*
 * Generates the front-end handler for a mobile table-row delete event. It reads the action's
 * "processTableDelete" settings and resolves the selected table's data model to an API module. It
 * registers that module's import on the context, then renders ProcessTableDeleteRow.ftl into a
 * method named after the triggering component. The injected FileMappingService is the only shared
 * state; it is only read, to map a data model id to an import path and a file name.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring component registered under an explicit bean name rather than the default derived from the
 * class name.
 */
@Component("com.garnedor.mobileui.ProcessTableDeleteRowAction")
public class ProcessTableDeleteRow implements ActionVisitor {

    /**
     * 文件映射器
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public ProcessTableDeleteRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * @param action 动作
     * @param ctx    ctx
     */
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/ProcessTableDeleteRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method name joins the component instance key with the capitalised trigger, e.g. key
        // "table1" and trigger "click" give "table1Click". The same name is passed to addMethod at
        // the end.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();

        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";
        // Every template key except "trigger" is set only inside this block, so with empty params
        // the template is rendered with the trigger alone.
        if (ToolUtil.isNotEmpty(params)) {
            // The cast needs the setting to be a JSONObject or absent; any other type throws
            // ClassCastException.
            JSONObject tableDeleteObj = (JSONObject) params.get("processTableDelete");
            if (ToolUtil.isNotEmpty(tableDeleteObj)) {
                tableInstanceKey = tableDeleteObj.getString("instanceKey");
                operationName = tableDeleteObj.getString("operationName");
                primaryFieldName = tableDeleteObj.getString("primaryFieldName");
                if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                    LcdpComponent tableComponent = componentMap.get(tableInstanceKey);
                    if (ToolUtil.isNotEmpty(tableComponent)) {
                        // Serialising the component's datas to JSON and parsing it back binds them
                        // onto DataSAnalysis, keeping only fields that map onto that class.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String tableDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                            // The import path and name are resolved only when the data model id is
                            // set and DataModelUtil finds a base record for it. Otherwise both
                            // stay empty and no import is added.
                            if (ToolUtil.isNotEmpty(tableDataModelAnalysisId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(tableDataModelAnalysisId))) {
                                apiFilePath = fileMappingService.getMobileImportPath(tableDataModelAnalysisId);
                                apiFileName = fileMappingService.getFileName(tableDataModelAnalysisId);
                            }
                        }
                    }
                }
            }
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                // Placeholders are filled by plain text replacement, e.g. name "orderApi" and path
                // "@/api/order" give import * as orderApi from "@/api/order".
                String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
                ctx.addImports(importTemplate
                        .replace("${name}", apiFileName)
                        .replace("${apiFilePath}", apiFilePath));
            }
            // These keys are put even when the lookup above failed, so the template may receive
            // empty or null values rather than missing keys.
            moduleMap.put("instanceKey", tableInstanceKey);
            moduleMap.put("importName", apiFileName);
            moduleMap.put("primaryFieldName", primaryFieldName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("bodies", action.getBodies());
            // 是否有loading
            Object deleteStart = params.get("deleteStart");
            boolean pageCloseBoolean = false;
            // deleteStart may be a boolean or its text form. The key is written only when it
            // parses as true, so the template sees it absent rather than false.
            if (ToolUtil.isNotEmpty(deleteStart)) {
                pageCloseBoolean = Boolean.parseBoolean(deleteStart.toString());
                if (pageCloseBoolean) {
                    moduleMap.put("deleteStart", pageCloseBoolean);
                }
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        //添加参数
        List<String> paramsDelete = new ArrayList<>();
        // The generated method takes a single parameter named data.
        paramsDelete.add("data");
        // On a failed render no method is added, although the import above may already have been
        // registered.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, paramsDelete, renderResult.getRenderString());
        }

    }
}
