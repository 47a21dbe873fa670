/*
 * Generates a front-end method that starts a workflow and submits a table's data when the owning
 * component fires its trigger. It reads the chosen flow's identity and a table configuration
 * object from the action parameters. It then resolves the table in the context and follows its
 * data model to an API file, whose import line is added to the context. The collected values go
 * into a template map, and the rendered text is registered as a method named after the component
 * and event.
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

@Component("com.garnedor.elementui.VxeTableFlowStartAndSubmitAction")
public class VxeTableFlowStartAndSubmit implements ActionVisitor {

    private final FileMappingService fileMappingService;

    @Autowired
    public VxeTableFlowStartAndSubmit(FileMappingService fileMappingService){
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());

        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/TableFlowStartAndSubmit.ftl");
        // 获取自身的组件实例
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取触发类型
        String trigger = action.getTrigger();
        // The method name is the instance key plus the trigger with its first letter upper-cased,
        // so key button1 with trigger click gives button1Click.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        // 组件参数
        Map<String, Object> params = action.getParamValues();

        // 组件集合
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();

        // 提交数据的api方法名
        String operationName = "vxeTableFlowStartAndSubmit";
        // api的文件  import apiFile1 from "./apiFile1";
        String apiFileName = "", tableInstanceKey = "", primaryFieldName = "", apiFilePath = "", processDefinitionKey = "";

        // 选择的流程
        if (!"".equals(params.get("chooseFlow"))) {
            // An empty string means no flow was chosen. Any other value is cast to a JSON object,
            // and its identity becomes the process definition key, which otherwise stays empty.
            JSONObject chooseFlow = (JSONObject) params.get("chooseFlow");
            if (ToolUtil.isNotEmpty(chooseFlow)) {
                processDefinitionKey = chooseFlow.getString("identity");
            }
        }

        // 表格流程启动方法
        JSONObject tableFlowStartAndSubmitObj = (JSONObject) params.get("vxeTableFlowStartAndSubmit");
        if (ToolUtil.isNotEmpty(tableFlowStartAndSubmitObj)) {
            tableInstanceKey = tableFlowStartAndSubmitObj.getString("instanceKey");
            // This replaces the default operation name. fastjson's getString returns null for a
            // missing key, so the default is kept only when the whole configuration object is
            // empty.
            operationName = tableFlowStartAndSubmitObj.getString("operationName");
            primaryFieldName = tableFlowStartAndSubmitObj.getString("primaryFieldName");
        }

        // The API file is reached only through a chain: table key, then component, then data model
        // id, then a registered data model base. A break at any step leaves the path and file name
        // empty, so no import is added.
        if (ToolUtil.isNotEmpty(tableInstanceKey)) {
            LcdpComponent formComponent = componentMap.get(tableInstanceKey);
            // The component's datas are turned into a DataSAnalysis by writing them to JSON and
            // parsing the text back.
            if (ToolUtil.isNotEmpty(formComponent)) {
                // 获取表单数据
                DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                // 获取该组件内容的数据模型
                DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                    String formDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                    if (ToolUtil.isNotEmpty(formDataModelAnalysisId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId))) {
                        // 获取api文件路径
                        apiFilePath = fileMappingService.getImportPath(formDataModelAnalysisId);
                        // 获取api文件名
                        apiFileName = fileMappingService.getFileName(formDataModelAnalysisId);
                    }
                }
            }

        }

        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // Example: file name userApi and path @/api/userApi produce import * as userApi from
            // "@/api/userApi".
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }

        // Values still at their initial empty string, for example when no table is configured, are
        // passed anyway so that each key exists in the map.
        moduleMap.put("tableInstanceKey", tableInstanceKey); // 表格的实例key
        moduleMap.put("importName", apiFileName); // api文件名
        moduleMap.put("primaryFieldName", primaryFieldName); // 主键字段名
        moduleMap.put("importMethod", operationName); // api接口名
        moduleMap.put("processDefinitionKey", processDefinitionKey); // 选择的流程标识

        renderCore.registerParam(moduleMap);

        RenderResult renderResult = renderCore.render();

        // Only a successful render registers the method. On failure nothing else is added, though
        // the import above may already be in the context.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
