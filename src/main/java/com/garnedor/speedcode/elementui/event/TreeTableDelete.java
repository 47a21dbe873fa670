/*
 * Builds the generated method for a tree-table delete action by filling the TableDelete template
 * and passing the output to the shared context. The visitor reads the "tableDelete" parameter to
 * get the target table's instance key, operation name and primary field. It then finds that table
 * in the context's component map to get its data model id. The file mapping service turns that id
 * into an import path and a module name, which become an import line on the context and the
 * template's importName. The rendered text is added as a method under the trigger name only when
 * the render result reports success.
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

@Component("com.garnedor.elementui.TreeTableDeleteAction")
public class TreeTableDelete implements ActionVisitor {

    /**
     * Resolves a data model id to the import path and file name of its generated API module; it is
     * used only by the lookup inside visitor.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public TreeTableDelete(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/TableDelete.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method name joins the current component's instance key with the trigger after
        // firstLetterToUpper. It is both the template's trigger value and the key passed to
        // ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        moduleMap.put("strategy", ctx.getStrategy());
        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";
        // Every value starts as an empty string so the template still gets each key when the block
        // below is skipped. A table that is not in the component map, or a data model with no id
        // or no model base, leaves the path and name empty.
        JSONObject tableDeleteObj = (JSONObject) params.get("tableDelete");
        if (ToolUtil.isNotEmpty(tableDeleteObj)) {
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
            primaryFieldName = tableDeleteObj.getString("primaryFieldName");
            if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                LcdpComponent formComponent = componentMap.get(tableInstanceKey);
                if (ToolUtil.isNotEmpty(formComponent)) {
                    // The component's datas are serialised to JSON and parsed back, which turns
                    // whatever object form they hold into a typed DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                        // Path and name are set only when the id is non-empty and
                        // DataModelUtil.getDataModelBase returns a non-empty result for it.
                        if (ToolUtil.isNotEmpty(formDataModelAnalysisId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId))) {
                            apiFilePath = this.fileMappingService.getImportPath(formDataModelAnalysisId);
                            apiFileName = this.fileMappingService.getFileName(formDataModelAnalysisId);
                        }
                    }
                }
            }
        }
        // With name "userApi" and path "@/api/user" the two replacements give import * as userApi
        // from "@/api/user"; no import is added when the path stayed empty.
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
        // A failed render adds no method, but the import line above has already been registered by
        // then.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
