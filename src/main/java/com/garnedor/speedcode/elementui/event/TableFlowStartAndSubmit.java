/*
 * Generates the handler that starts a workflow for table data and submits it, rendering
 * TableFlowStartAndSubmit.ftl. visitor takes the process definition key from the chooseFlow
 * parameter, and the table key, operation and primary field name from tableFlowStartAndSubmit. It
 * then resolves the table's data model through the context's component map, only to find the API
 * import path and name. The import is registered when a path was found, and on success the
 * rendered method is added under the trigger name.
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
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.garnedor.elementui.TableFlowStartAndSubmitAction")
public class TableFlowStartAndSubmit implements ActionVisitor {
    /**
     * 文件映射服务类
     */
    private final FileMappingService fileMappingService;

    /**
     * Constructor
     * @param fileMappingService 文件映射服务类
     */
    @Autowired
    public TableFlowStartAndSubmit(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * The template model here carries no bodies key, and the primary field name is read only from
     * the parameters, never from the data model.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        // 生成策略
        moduleMap.put("strategy",ctx.getStrategy());
        RenderCore renderCore = new RenderCore();

        renderCore.registerTemplatePath("/template/elementui/event/TableFlowStartAndSubmit.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        // 获取组件的map
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // The default operation name is kept only when the tableFlowStartAndSubmit object fails
        // the check below.
        String operationName = "tableFlowStartAndSubmit";
        String apiFileName = "";
        String tableInstanceKey = "";
        String primaryFieldName = "";
        String apiFilePath = "";
        String processDefinitionKey = "";
        // An empty-string chooseFlow is skipped before the cast, since casting a String to
        // JSONObject would throw ClassCastException; a null value casts without error and then
        // meets the emptiness check.
        if (!"".equals(params.get("chooseFlow"))) {
            JSONObject chooseFlow = (JSONObject) params.get("chooseFlow");
            if (ToolUtil.isNotEmpty(chooseFlow)) {
                // The flow's identity value becomes processDefinitionKey, which stays empty when
                // no flow is chosen.
                processDefinitionKey = chooseFlow.getString("identity");
            }
        }
        JSONObject tableFlowStartAndSubmitObj = (JSONObject) params.get("tableFlowStartAndSubmit");
        if (ToolUtil.isNotEmpty(tableFlowStartAndSubmitObj)) {
            tableInstanceKey = tableFlowStartAndSubmitObj.getString("instanceKey");
            operationName = tableFlowStartAndSubmitObj.getString("operationName");
            primaryFieldName = tableFlowStartAndSubmitObj.getString("primaryFieldName");
        }
        // 得到表单关联的model组件
        if (ToolUtil.isNotEmpty(tableInstanceKey)) {
            LcdpComponent formComponent = componentMap.get(tableInstanceKey);
            if (ToolUtil.isNotEmpty(formComponent)) {
                // 获取DataSAnalysis
                DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                // 获取 DataSModelAnalysis
                if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                    // 获取表单模型id
                    String formDataModelAnalysisId  = dataSModelAnalysis.getDataModelId();
                    if (ToolUtil.isNotEmpty(formDataModelAnalysisId)) {
                        // The data model base is only checked for presence here; its primary field
                        // is not read.
                        if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId))) {
                            apiFilePath = fileMappingService.getImportPath(formDataModelAnalysisId);
                            apiFileName = fileMappingService.getFileName(formDataModelAnalysisId);
                        }
                    }
                }
            }
        }
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // With apiFileName flowApi and apiFilePath @/api/flow the result is import * as
            // flowApi from "@/api/flow".
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }
        moduleMap.put("tableInstanceKey", tableInstanceKey);
        moduleMap.put("importName", apiFileName);
        moduleMap.put("primaryFieldName", primaryFieldName);
        moduleMap.put("importMethod", operationName);
        // Each key is put whether or not its lookup succeeded.
        moduleMap.put("processDefinitionKey", processDefinitionKey);

        renderCore.registerParam(moduleMap);

        RenderResult renderResult = renderCore.render();

        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
