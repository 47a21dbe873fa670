/*
 * Generates the handler for deleting a single table row, filling the VxeTableDelete_row template.
 * The action's "vxeTableDelete" parameter names the table, the delete operation and the primary
 * key field. When the table's data model id resolves, it becomes an API import added to Ctx. The
 * action's bodies also go into the template map, and the rendered method is stored on Ctx under
 * the component key plus the trigger name.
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
 * VxeTable 行删除
 */
@Component("com.garnedor.elementui.VxeTableDeleteRowAction")
public class VxeTableDelete_row implements ActionVisitor {

    private final FileMappingService fileMappingService;

    @Autowired
    public VxeTableDelete_row(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        // Strategy is put first, so it reaches the template even when no table is configured.
        moduleMap.put("strategy", ctx.getStrategy());

        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/VxeTableDelete_row.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String vxeTableInstanceKey="";
        // This key starts with a lowercase v, unlike the table-wide delete action, so the two
        // actions read different parameter entries.
        JSONObject vxeTableDeleteObj = (JSONObject) params.get("vxeTableDelete");
        if (ToolUtil.isNotEmpty(vxeTableDeleteObj)) {
            vxeTableInstanceKey = vxeTableDeleteObj.getString("instanceKey");
            operationName = vxeTableDeleteObj.getString("operationName");
            primaryFieldName = vxeTableDeleteObj.getString("primaryFieldName");
            if (ToolUtil.isNotEmpty(vxeTableInstanceKey)) {
                LcdpComponent formComponent = componentMap.get(vxeTableInstanceKey);
                if (ToolUtil.isNotEmpty(formComponent)) {
                    // Component data is converted to DataSAnalysis through a JSON round trip to
                    // reach the configured data model.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                        // Only a model id that maps to a data model base produces an import path
                        // and file name; otherwise both stay empty.
                        if (ToolUtil.isNotEmpty(formDataModelAnalysisId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId))) {
                            apiFilePath = fileMappingService.getImportPath(formDataModelAnalysisId);
                            apiFileName = fileMappingService.getFileName(formDataModelAnalysisId);
                        }
                    }
                }
            }
        }

        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // For file name "orderApi" and path "@/api/order" this adds import * as orderApi from
            // "@/api/order".
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }
        // Keys are put even when empty, so the template always finds instanceKey, importName,
        // primaryFieldName and importMethod.
        moduleMap.put("instanceKey", vxeTableInstanceKey);
        moduleMap.put("importName", apiFileName);
        moduleMap.put("primaryFieldName", primaryFieldName);//主键;
        moduleMap.put("importMethod", operationName);//方法名
        // The action's bodies are passed to the template as they are.
        moduleMap.put("bodies", action.getBodies());

        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // The method is registered only on a successful render; the import above is kept either
        // way.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
