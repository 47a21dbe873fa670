/*
 * Builds the handler that deletes one table row and registers it on the shared Ctx. Settings are
 * read from the "processTableDelete" entry and rendered with the ProcessTableDeleteRow template.
 * Before rendering, one API import line may be added when the table's data model resolves. Unlike
 * the plain delete handler, the optional deleteStart flag is read only when the action's params
 * pass the emptiness check.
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
 * <p>
 * 表格删除删除行的功能实现
 * </p>
 */
@Component("com.garnedor.elementui.ProcessTableDeleteRowAction")
public class ProcessTableDeleteRow implements ActionVisitor {

    /**
     * Maps a data model id to the import path and file name of its API file; Spring supplies it
     * through the constructor.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public ProcessTableDeleteRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * @param action 元数据的Action信息
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());

        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ProcessTableDeleteRow.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger(); // 方法名称
        // Instance key of the current component plus the trigger after
        // ToolUtil.firstLetterToUpper; the same name is the Ctx key for the rendered method.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        // 获取入参
        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();

        // 对应apiService的地址
        String apiFilePath = "";
        // 接口名称
        String operationName = "";
        // 接口参数
        String primaryFieldName = "";
        // 数据源对应的apiService名称
        String apiFileName = "";
        String tableInstanceKey = "";

        if (ToolUtil.isNotEmpty(params)) {
            // Uses the same "processTableDelete" entry as the plain delete handler, so both read
            // one settings shape; a non-JSONObject value throws ClassCastException, and absent
            // fields turn the defaults into null.
            JSONObject tableDeleteObj = (JSONObject) params.get("processTableDelete");
            if (ToolUtil.isNotEmpty(tableDeleteObj)) {
                tableInstanceKey = tableDeleteObj.getString("instanceKey");
                operationName = tableDeleteObj.getString("operationName");
                primaryFieldName = tableDeleteObj.getString("primaryFieldName");

                if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                    LcdpComponent tableComponent = componentMap.get(tableInstanceKey);
                    if (ToolUtil.isNotEmpty(tableComponent)) {
                        // A JSON round-trip converts the component's datas into a typed
                        // DataSAnalysis.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()),
                                DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String tableDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                            // Only a present id that DataModelUtil maps to a data model fills the
                            // import path and file name; otherwise no import line is added below.
                            if (ToolUtil.isNotEmpty(tableDataModelAnalysisId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(tableDataModelAnalysisId))) {
                                apiFilePath = fileMappingService.getImportPath(tableDataModelAnalysisId);
                                apiFileName = fileMappingService.getFileName(tableDataModelAnalysisId);
                            }
                        }
                    }
                }
            }

            if (ToolUtil.isNotEmpty(apiFilePath)) {
                // File name rowApi and path @/api/row give import * as rowApi from "@/api/row".
                String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
                ctx.addImports(
                        importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
            }

            // Set whenever params is non-empty, even without a resolved table or data model, so
            // these may reach the template as empty or null.
            moduleMap.put("instanceKey", tableInstanceKey);
            moduleMap.put("importName", apiFileName);
            moduleMap.put("primaryFieldName", primaryFieldName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("bodies", action.getBodies());


            // Lives inside the params check, so when params fails it the flag is never read and
            // the key is absent.
            Object deleteStart = params.get("deleteStart");
            boolean pageCloseBoolean = false;

            if (ToolUtil.isNotEmpty(deleteStart)) {
                // Only the text true in any letter case parses as true; any other value leaves
                // deleteStart out of the model rather than storing false.
                pageCloseBoolean = Boolean.parseBoolean(deleteStart.toString());
                if (pageCloseBoolean) {
                    moduleMap.put("deleteStart", pageCloseBoolean);
                }
            }
        }

        // registry params
        renderCore.registerParam(moduleMap);
        // If the render status is false the method is not registered and no error is raised,
        // though an import added above remains in the Ctx.
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
