/*
 * Builds the handler method for a table delete action and registers it on the shared Ctx. The
 * action's trigger, its "processTableDelete" settings and the data model bound to the target table
 * are gathered into one template model. That model is then rendered with the ProcessTableDelete
 * template. When the table's data model resolves to an API file, one import line for it is also
 * added to the same Ctx, before the method is rendered.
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

@Component("com.garnedor.elementui.ProcessTableDeleteAction")
public class ProcessTableDelete implements ActionVisitor {

    /**
     * Turns a table's data model id into the import path and file name of its API file; Spring
     * injects it once through the constructor.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public ProcessTableDelete(FileMappingService fileMappingService) {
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
        renderCore.registerTemplatePath("/template/elementui/event/ProcessTableDelete.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger(); // 方法名称
        // The method name is the current component's instance key joined with the trigger after
        // ToolUtil.firstLetterToUpper, so the same trigger on components with different instance
        // keys gives different names.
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
            // The cast throws ClassCastException if this entry is not a fastjson JSONObject;
            // getString returns null for an absent key, so a missing entry replaces the
            // empty-string default with null.
            JSONObject tableDeleteObj = (JSONObject) params.get("processTableDelete");
            if (ToolUtil.isNotEmpty(tableDeleteObj)) {
                tableInstanceKey = tableDeleteObj.getString("instanceKey");
                operationName = tableDeleteObj.getString("operationName");
                primaryFieldName = tableDeleteObj.getString("primaryFieldName");

                if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                    LcdpComponent tableComponent = componentMap.get(tableInstanceKey);
                    if (ToolUtil.isNotEmpty(tableComponent)) {
                        // Round-trips the component's datas through a JSON string to bind the
                        // loosely typed structure onto DataSAnalysis.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()),
                                DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String tableDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                            // Path and file name are filled only when the id is present and
                            // DataModelUtil finds a data model for it; otherwise both stay empty
                            // and no import is added.
                            if (ToolUtil.isNotEmpty(tableDataModelAnalysisId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(tableDataModelAnalysisId))) {
                                apiFilePath = fileMappingService.getImportPath(tableDataModelAnalysisId);
                                apiFileName = fileMappingService.getFileName(tableDataModelAnalysisId);
                            }
                        }
                    }
                }
            }

            if (ToolUtil.isNotEmpty(apiFilePath)) {
                // For example, file name userApi and path @/api/user produce import * as userApi
                // from "@/api/user".
                String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
                ctx.addImports(
                        importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
            }

            // These keys are set whenever params is non-empty, even if no table or data model was
            // resolved, so the template can get empty or null values here.
            moduleMap.put("instanceKey", tableInstanceKey);
            moduleMap.put("importName", apiFileName);
            moduleMap.put("primaryFieldName", primaryFieldName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("bodies", action.getBodies());
        }

        // Checked outside the params block with its own null guard, so the flag is still read when
        // params fails the emptiness check above.
        Object deleteStart = params == null ? null : params.get("deleteStart");
        boolean pageCloseBoolean = false;

        if (ToolUtil.isNotEmpty(deleteStart)) {
            // parseBoolean is true only for the text true in any letter case; only then is the key
            // stored, so false or unreadable input leaves deleteStart out of the model.
            pageCloseBoolean = Boolean.parseBoolean(deleteStart.toString());
            if (pageCloseBoolean) {
                moduleMap.put("deleteStart", pageCloseBoolean);
            }
        }

        // registry params
        renderCore.registerParam(moduleMap);
        // A render whose status is false is dropped silently: no method is registered, while an
        // import added above stays in the Ctx.
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
