/*
 * Generates the front-end handler that deletes a single row of a custom table. visitor reads the
 * customTableDeleteRow parameter for the table instance key, the operation name and a primary
 * field name. It then resolves the table's bound data model to the API import path and file name.
 * The import line goes into the context, the values and action bodies fill
 * CustomTableDeleteRow.ftl, and the rendered method is registered under the trigger name. No
 * crossPageSelect value is passed to this template.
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

@Component("com.garnedor.elementui.CustomTableDeleteRowAction")
public class CustomTableDeleteRow implements ActionVisitor {

    /**
     * Supplies the import path and file name for a data model id.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public CustomTableDeleteRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/CustomTableDeleteRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Instance key joined with the trigger after firstLetterToUpper. This one name keys both
        // the template's trigger value and the registered method.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        //获取参数
        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        //api 文件路径
        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        // These stay empty unless the parameter supplies them; the template receives the strings
        // either way.
        String CustomTableInstanceKey = "";
        //获取表格参数
        JSONObject CustomTableDeleteObj = (JSONObject) params.get("customTableDeleteRow");

        // The parameter is cast to JSONObject, so a non-JSONObject value throws. An empty one
        // leaves every value at its default.
        if (ToolUtil.isNotEmpty(CustomTableDeleteObj)) {
            CustomTableInstanceKey = CustomTableDeleteObj.getString("instanceKey");
            operationName = CustomTableDeleteObj.getString("operationName");
            // Taken from the parameter first. It is replaced below when the data model declares a
            // primary field, and kept otherwise.
            primaryFieldName = CustomTableDeleteObj.getString("primaryFieldName");


            //获取关联组件实体
            if (ToolUtil.isNotEmpty(CustomTableInstanceKey)) {
                LcdpComponent formComponent = componentMap.get(CustomTableInstanceKey);
                if (ToolUtil.isNotEmpty(formComponent)) {
                    // Round-trips datas through JSON to read it as DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    //根据表单所绑定数据模型属性ID获取相应该模型文件路径
                    //注意此处如果数据模型实体未传相应对象, 此处会抛出异常
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelAnalysisId = dataSModelAnalysis.getDataModelId();

                        // getDataModelBase is called with the same id up to three times here.
                        if (ToolUtil.isNotEmpty(formDataModelAnalysisId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId))) {
                            if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId).getPrimaryField())) {
                                primaryFieldName = DataModelUtil.getDataModelBase(formDataModelAnalysisId).getPrimaryField().getName();
                            }
                            // Only reached when the model base exists, so a missing model means no
                            // import and an empty importName.
                            apiFilePath = fileMappingService.getImportPath(formDataModelAnalysisId);
                            apiFileName = fileMappingService.getFileName(formDataModelAnalysisId);

                        }
                    }
                }
            }
        }

        //添加api导入
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // apiFileName becomes the namespace of the import and apiFilePath its module source.
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";

            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }

        moduleMap.put("instanceKey", CustomTableInstanceKey);
        moduleMap.put("importName", apiFileName);
        moduleMap.put("primaryFieldName", primaryFieldName);
        moduleMap.put("importMethod", operationName);
        moduleMap.put("bodies", action.getBodies());

        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // When rendering fails nothing is registered, but the import is already in the context.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
