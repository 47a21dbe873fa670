/*
 * Generates the handler method for a table delete action from TableDelete.ftl. visitor follows the
 * instance key in the tableDelete parameter through the context's component map to the table's
 * data model. That model supplies the primary field name and, through FileMappingService, the API
 * module's import path and name. The import is registered when a path was found, the template
 * model is filled, and a successful render adds the method under a name built from the triggering
 * component and its event. A failed lookup leaves its value empty instead of stopping generation.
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
 * @description: 表格删除事件
 **/
@Component("com.garnedor.elementui.TableDeleteAction")
public class TableDelete implements ActionVisitor {

    /**
     * 文件映射服务类
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public TableDelete(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }
    /**
     * 重写ActionVisitor接口
     * @param action 动作
     * @param ctx 上下文
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();

        renderCore.registerTemplatePath("/template/elementui/event/TableDelete.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Joins the component's instance key with the trigger as returned by
        // ToolUtil.firstLetterToUpper; the same string is the template's trigger variable and the
        // key under which the method is added to the context.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        // 生成策略
        moduleMap.put("strategy",ctx.getStrategy());

        Map<String, Object> params = action.getParamValues();
        // 获取组件的map
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // Empty-string defaults keep each template variable defined when the configuration or the
        // model lookup stops partway.
        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";
        // The cast assumes the parameter, when present, is a fastjson JSONObject; operationName
        // becomes the imported function named by importMethod.
        JSONObject tableDeleteObj = (JSONObject) params.get("tableDelete");
        if (ToolUtil.isNotEmpty(tableDeleteObj)) {
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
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
                                    // The primary field name comes only from the data model;
                                    // without a primary field it stays empty while the import path
                                    // and name are still set.
                                    primaryFieldName = DataModelUtil.getDataModelBase(formDataModelAnalysisId).getPrimaryField().getName();
                                }
                                apiFilePath = fileMappingService.getImportPath(formDataModelAnalysisId);
                                apiFileName = fileMappingService.getFileName(formDataModelAnalysisId);
                            }
                        }
                    }
                    // Checked before the && unboxes it, so the unbox runs only when the check
                    // passes; the flag is put only when true, and otherwise the key is absent from
                    // the model.
                    Boolean crossPageSelect = (Boolean) formComponent.getProps().get("crossPageSelect");
                    if (ToolUtil.isNotEmpty(crossPageSelect) && crossPageSelect) {
                        moduleMap.put("crossPageSelect", true);
                    }
                }
            }
        }
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // With apiFileName orderApi and apiFilePath @/api/order the two replaces give: import
            // * as orderApi from "@/api/order".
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


        // A failed render adds no method and raises nothing here, but the import above has already
        // been registered.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
