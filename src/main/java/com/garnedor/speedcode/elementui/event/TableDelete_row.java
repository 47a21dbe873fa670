/*
 * Generates the handler for deleting a single table row from TableDelete_row.ftl, following the
 * same steps as the table delete action. It reads the tableDelete parameters, resolves the table's
 * data model through the context's component map, and takes the API import path and name from
 * FileMappingService. It then registers the import and adds the rendered method under the trigger
 * name. It differs in taking a primary field name from the parameters as a fallback, in passing no
 * strategy, and in having no cross-page selection flag.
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

/**
 * @description: 表格删除行事件
 **/
@Component("com.garnedor.elementui.TableDeleteRowAction")
public class TableDelete_row implements ActionVisitor {

    /**
     * 文件映射服务类
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public TableDelete_row(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }
    /**
     * 重写ActionVisitor
     * @param action 动作
     * @param ctx 上下文
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();

        renderCore.registerTemplatePath("/template/elementui/event/TableDelete_row.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Instance key followed by the trigger as returned by ToolUtil.firstLetterToUpper; this
        // string is both the template's trigger variable and the key under which the method is
        // added.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        // 获取组件的map
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // Defaults are empty strings so the template gets a defined value for each variable when
        // the parameters or the model lookup are absent.
        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";
        JSONObject tableDeleteObj = (JSONObject) params.get("tableDelete");
        if (ToolUtil.isNotEmpty(tableDeleteObj)) {
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
            // The configured primary field name is a fallback and survives unless the data model
            // below supplies a primary field.
            primaryFieldName = tableDeleteObj.getString("primaryFieldName");

            //得到表单关联的model组件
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
                            if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId))) {
                                if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId).getPrimaryField())) {
                                    // Overwrites the configured name, so a model whose primary
                                    // field is id wins over a parameter value of rowId.
                                    primaryFieldName = DataModelUtil.getDataModelBase(formDataModelAnalysisId).getPrimaryField().getName();
                                }
                                // Path and name are both taken from the same model id, and only
                                // when its data model base was found.
                                apiFilePath = fileMappingService.getImportPath(formDataModelAnalysisId);
                                apiFileName = fileMappingService.getFileName(formDataModelAnalysisId);
                            }
                        }
                    }
                }
            }
        }
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // For apiFileName userApi and apiFilePath @/api/user this yields import * as userApi
            // from "@/api/user".
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }
        moduleMap.put("instanceKey", tableInstanceKey);
        moduleMap.put("importName", apiFileName);
        moduleMap.put("primaryFieldName", primaryFieldName);
        moduleMap.put("importMethod", operationName);
        moduleMap.put("bodies", action.getBodies());

        renderCore.registerParam(moduleMap);

        RenderResult renderResult = renderCore.render();


        // Only a successful render adds the method; on failure the import registered above stays
        // in the context.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }



}
