/*
 * Generates the handler for a logical (flag) row delete in a list. The "processTableFlagDelete"
 * parameter supplies the target list's instance key, operation name and primary field name. The
 * list's data model id is resolved through FileMappingService to an API module, and an import for
 * that module is added to the context. The ProcessListFlagDeleteRow template is then rendered with
 * these values, async body code built from the action's bodies, and an optional pre-delete flag.
 * The result is registered as a method under the trigger name only when rendering succeeds.
 */
package com.garnedor.speedcode.mobileui.event;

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
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.AsyncActionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *  自定义逻辑删除表格
 */
@Component("com.garnedor.mobileui.ProcessTableFlagDeleteRowAction")
public class ProcessVantListFlagDeleteRow implements ActionVisitor {

    /**
     * Maps a data model id to the import path and file name of the generated API module that the
     * handler calls.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public ProcessVantListFlagDeleteRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/ProcessListFlagDeleteRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // Each value starts as an empty string, so the template gets a value for every key even
        // when the parameter, component or data model is missing.
        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";

        // 处理响应列表的数据模型
        JSONObject tableDeleteObj = (JSONObject) params.get("processTableFlagDelete");
        if (ToolUtil.isNotEmpty(tableDeleteObj)) {
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
            primaryFieldName = tableDeleteObj.getString("primaryFieldName");
            if (ToolUtil.isNotEmpty(tableInstanceKey) && componentMap.get(tableInstanceKey) != null) {
                LcdpComponent formComponent = componentMap.get(tableInstanceKey);
                // The component's datas are serialised to JSON and parsed back to bind them to
                // DataSAnalysis, which exposes the datamodel holding the data model id.
                DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                DataSModelAnalysis dataModelAnalysis = dataSAnalysis.getDatamodel();
                if (ToolUtil.isNotEmpty(dataModelAnalysis)) {
                    String formDataModelAnalysisId = dataModelAnalysis.getDataModelId();
                    if (ToolUtil.isNotEmpty(formDataModelAnalysisId)) {
                        // The import path is lower-cased. The path and the file name both come
                        // from the same data model id, so they describe the same module.
                        apiFilePath = fileMappingService.getImportPath(formDataModelAnalysisId).toLowerCase();
                        apiFileName = fileMappingService.getFileName(formDataModelAnalysisId);
                    }
                }
            }
        }

        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // 生成导入信息
            String importStatement = "import * as " + apiFileName + " from '" + apiFilePath + "';";
            ctx.addImports(importStatement);
        }

        moduleMap.put("instanceKey", tableInstanceKey);
        moduleMap.put("importName", apiFileName);
        moduleMap.put("primaryFieldName", primaryFieldName);
        moduleMap.put("importMethod", operationName);

        // 获取预处理body代码
        List<String> bodies = action.getBodies();
        // Both async renderings of the same bodies go to the template. The second is built with
        // the label 列表 (list).
        moduleMap.put("asyncBodyCode", AsyncActionUtil.getAsyncBodyCode(bodies));
        moduleMap.put("asyncBodyWithoutData", AsyncActionUtil.getAsyncBodyCodeWithoutData("列表", bodies));

        // 删除前执行deleteStart属性
        Object deleteStart = params.get("deleteStart");
        boolean pageCloseBoolean = false;
        if (ToolUtil.isNotEmpty(deleteStart)) {
            // Boolean.parseBoolean returns true only for "true" in any letter case, so "TRUE"
            // enables the step while "1" or "yes" do not. The key is put only when the value is
            // true, so otherwise it is absent from the model.
            pageCloseBoolean = Boolean.parseBoolean(deleteStart.toString());
            if (pageCloseBoolean) {
                moduleMap.put("deleteStart", pageCloseBoolean);
            }
        }

        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // 渲染成功
        if (renderResult.isStatus()) {
            // When rendering fails, nothing is added to the context for this trigger.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
