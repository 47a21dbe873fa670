/*
 * Generates the front-end method for a tree-linked table's delete-row event. It reads the
 * "processTableDelete" parameter, finds the chosen table component in the context, and maps that
 * table's data model to an API module through FileMappingService. It then adds an import for that
 * module and fills the ProcessTableDeleteRow template. The rendered text is registered on the
 * context as a method named after the triggering component.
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
 * 树关联表格删除行
 *
 */
@Component("com.garnedor.elementui.TreeProcessTableDeleteRowAction")
public class TreeProcessTableDeleteRow implements ActionVisitor {
    private final FileMappingService fileMappingService;

    @Autowired
    public TreeProcessTableDeleteRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ProcessTableDeleteRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method name is the triggering component's instance key followed by the trigger with
        // its first letter capitalised; for example, key "tree1" and trigger "click" give
        // "tree1Click".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String,Object> params = action.getParamValues();
        // 构造表格对应的组件
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // Every template value starts as an empty string, so any step below that finds nothing
        // still passes "" to the template instead of leaving the key unset.
        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";
        if (ToolUtil.isNotEmpty(params)){
            JSONObject tableDeleteObj = (JSONObject) params.get("processTableDelete");
            if (ToolUtil.isNotEmpty(tableDeleteObj)) {
                tableInstanceKey = tableDeleteObj.getString("instanceKey");
                operationName = tableDeleteObj.getString("operationName");
                primaryFieldName = tableDeleteObj.getString("primaryFieldName");
                if (ToolUtil.isNotEmpty(tableInstanceKey)){
                    // The table is looked up by the instance key chosen in the action's parameters
                    // among all components known to the context.
                    LcdpComponent tableComponent = componentMap.get(tableInstanceKey);
                    // 拿到datamodelid
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)){
                        String tableDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                        // The import path and name are filled only when the data model id also
                        // resolves to a base model; otherwise apiFilePath stays empty and no
                        // import is added.
                        if (ToolUtil.isNotEmpty(tableDataModelAnalysisId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(tableDataModelAnalysisId))){
                            apiFilePath = fileMappingService.getImportPath(tableDataModelAnalysisId);
                            apiFileName = fileMappingService.getFileName(tableDataModelAnalysisId);
                        }
                    }
                }
            }
            if (ToolUtil.isNotEmpty(apiFilePath)){
                // The placeholders are swapped by plain string replacement; for example, name
                // "userApi" and path "@/api/user" give: import * as userApi from "@/api/user".
                String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
                importTemplate = importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath);
                ctx.addImports(importTemplate);
            }
            moduleMap.put("instanceKey",tableInstanceKey);
            moduleMap.put("importName",apiFileName);
            moduleMap.put("primaryFieldName", primaryFieldName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("bodies",action.getBodies());
            // Boolean.parseBoolean treats only the text "true", in any letter case, as true, so
            // any other value leaves the flag off.
            Object deleteStart =params.get("deleteStart");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(deleteStart)) {
                // 转换成布尔值
                pageCloseBoolean = Boolean.parseBoolean(deleteStart.toString());
                // The key is stored only when the flag is true, so the template sees "deleteStart"
                // as absent rather than false otherwise.
                if (pageCloseBoolean){
                    // 删除开始
                    moduleMap.put("deleteStart",pageCloseBoolean);
                }
            }
        }
        // Rendering runs even when the action has no parameters; in that case the template
        // receives only the trigger name.
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // The method is registered only when rendering reports success.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
