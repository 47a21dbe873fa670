/*
 * Builds the generated method for a row-level tree-table delete action from the TableDelete_row
 * template. It follows the same lookup as the table-level delete, except that the context's
 * strategy is not passed to the template. The "tableDelete" parameter names the table, operation
 * and primary field. The table's data model id is mapped through the file mapping service to an
 * import path and module name, and a non-empty path adds an import line to the context. The render
 * output is stored under the trigger name only when rendering succeeds.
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

@Component("com.garnedor.elementui.TreeTableDeleteRowAction")
public class TreeTableDelete_row implements ActionVisitor {

    /**
     * Maps a data model id to the import path and file name of its API module; visitor reads it
     * only once the table and its data model have been found.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public TreeTableDelete_row(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/TableDelete_row.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The component's instance key followed by the trigger after firstLetterToUpper names both
        // the template's trigger and the method registered on the context.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";
        // When this object or any later lookup step is missing, the path, name and related values
        // keep their empty-string defaults, and the template renders with blanks.
        JSONObject tableDeleteObj = (JSONObject) params.get("tableDelete");
        if (ToolUtil.isNotEmpty(tableDeleteObj)) {
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
            primaryFieldName = tableDeleteObj.getString("primaryFieldName");
            if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                LcdpComponent formComponent = componentMap.get(tableInstanceKey);
                if (ToolUtil.isNotEmpty(formComponent)) {
                    // A JSON round trip converts the table component's raw datas into a
                    // DataSAnalysis so its data model can be read.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                        // An id counts only if DataModelUtil.getDataModelBase also returns
                        // something non-empty for it; otherwise no import path or file name is
                        // set.
                        if (ToolUtil.isNotEmpty(formDataModelAnalysisId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId))) {
                            apiFilePath = this.fileMappingService.getImportPath(formDataModelAnalysisId);
                            apiFileName = this.fileMappingService.getFileName(formDataModelAnalysisId);
                        }
                    }
                }
            }
        }
        // The placeholders are replaced by plain text substitution, so name "rowApi" and path
        // "@/api/row" give import * as rowApi from "@/api/row".
        if (ToolUtil.isNotEmpty(apiFilePath)) {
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
        // The import line above is already on the context even when this render fails and no
        // method is added.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
