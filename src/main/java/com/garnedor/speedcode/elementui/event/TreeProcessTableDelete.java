/*
 * Generates a front-end method that deletes rows from a paged process table. It reads the table
 * reference, API operation name and primary field from the processTableDelete parameter, then
 * finds the table's data model. The injected file-mapping service gives that model's API import
 * path and name, and an import line is added to the context when a path is found. These values,
 * the action's bodies, the strategy and an optional deleteStart flag are rendered through a
 * FreeMarker template. The result is registered as a method named after the component and trigger.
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
 * 删除分页表格数据(流程单分页表格)
 * </p>
 *
 */
@Component("com.garnedor.elementui.TreeProcessTableDeleteAction")
public class TreeProcessTableDelete implements ActionVisitor {

    /**
     * Supplies the import path and file name for a data-model id; it is injected through the
     * constructor.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public TreeProcessTableDelete(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //模板参数
        Map<String, Object> moduleMap = new HashMap<>();
        // 表格获取数据
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ProcessTableDelete.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        moduleMap.put("strategy", ctx.getStrategy());
        // 表格参数
        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // 删除使用的api的文件路径
        String apiFilePath = "";
        // 删除的api方法名称
        String operationName = "";
        // 主键字段，用于删除记录
        String primaryFieldName = "";
        // 导入的名称
        String apiFileName = "";
        // 表格组件id
        String tableInstanceKey = "";
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject tableDeleteObj = (JSONObject)params.get("processTableDelete");
            if (ToolUtil.isNotEmpty(tableDeleteObj)) {
                tableInstanceKey = tableDeleteObj.getString("instanceKey");
                operationName = tableDeleteObj.getString("operationName");
                primaryFieldName = tableDeleteObj.getString("primaryFieldName");
                if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                    LcdpComponent tableComponent = componentMap.get(tableInstanceKey);
                    // The component's datas are turned into JSON and parsed back to bind them to
                    // DataSAnalysis, whose datamodel gives the data-model id.
                    DataSAnalysis dataSAnalysis =
                            JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String tableDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                        // 获取数据模型对应api文件的导入路径和名称
                        if (ToolUtil.isNotEmpty(tableDataModelAnalysisId)
                                && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(tableDataModelAnalysisId))){
                            apiFilePath = fileMappingService.getImportPath(tableDataModelAnalysisId);
                            apiFileName = fileMappingService.getFileName(tableDataModelAnalysisId);
                        }
                    }
                }
            }
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                // Placeholders are replaced as literal text, e.g. name userApi and path @/api/user
                // yield import * as userApi from "@/api/user".
                String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
                ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
            }
            moduleMap.put("instanceKey", tableInstanceKey);
            moduleMap.put("importName", apiFileName);
            moduleMap.put("primaryFieldName", primaryFieldName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("bodies", action.getBodies());
        }
        // deleteStart is read with Boolean.parseBoolean, so only a case-insensitive "true" sets
        // the flag; any other text, such as "yes", leaves it out of the template.
        Object deleteStart = params != null ? params.get("deleteStart") : null;
        boolean pageCloseBoolean = false;
        // 选择false时不添加；选择true时需要添加渲染参数
        if (ToolUtil.isNotEmpty(deleteStart)) {
            pageCloseBoolean = Boolean.parseBoolean(deleteStart.toString());
            if (pageCloseBoolean) {
                moduleMap.put("deleteStart", pageCloseBoolean);
            }
        }
        // Rendering still runs when params is empty, giving a method whose template map holds only
        // the trigger and strategy.
        renderCore.registerParam(moduleMap);

        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
