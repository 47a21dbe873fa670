/*
 * Generates the query handler for a step bar event. The "stepQuery" parameter supplies the target
 * table's instance key and the operation name to call. That component's data model id is followed
 * to a file name and a mobile import path, and the import is registered through EventUtil. The
 * stepQuery template is then rendered with the import name, method and instance key. Unlike the
 * delete handlers, this one passes the raw trigger as well as the generated method name when
 * adding the method to the context.
 */
package com.garnedor.speedcode.mobileui.event;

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
import com.garnedor.speedcode.common.utils.EventUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *  步骤条查询
 */

@Component("com.garnedor.mobileui.StepQueryAction")
public class StepQuery implements ActionVisitor {

    /**
     * Resolves a data model id to the mobile import path and file name of its generated API
     * module.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public StepQuery(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/stepQuery.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Example: instance key "steps1" and trigger "change" give the method name "steps1Change".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        // 接口调用名称
        String operationName = "";
        // 表格id
        String dataTableId = "";
        String apiFileName = "";
        String apiFilePath = "";

        // 处理结果
        JSONObject tableQueryObj = (JSONObject) params.get("stepQuery");
        // Each lookup step is guarded. A missing parameter, component, data model or id leaves the
        // empty-string defaults, and the template still renders with empty import fields.
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString("instanceKey");
            operationName = tableQueryObj.getString("operationName");
            if (ToolUtil.isNotEmpty(dataTableId)) {
                LcdpComponent dataTableComponent = ctx.getComponentMap().get(dataTableId);
                if (ToolUtil.isNotEmpty(dataTableComponent)) {
                    // Round-tripping datas through JSON binds them to DataSAnalysis so the data
                    // model id can be read.
                    DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(dataTableComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataModelAnalysis)) {
                        String dataModelId = dataModelAnalysis.getDataModelId();
                        if (ToolUtil.isNotEmpty(dataModelId)) {
                            apiFileName = fileMappingService.getFileName(dataModelId);
                            // The mobile import path is used here, where the delete handlers use
                            // getImportPath.
                            apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                        }
                    }
                }
            }
        }

        // The import is registered only when a path was resolved, so an unresolved data model
        // yields no import line.
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // 生成导入信息
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }

        map.put("importName", apiFileName);
        map.put("importMethod", operationName);
        map.put("instanceKey", dataTableId);

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // 渲染成功
        if (renderResult.isStatus()) {
            // On a failed render no method is added for this trigger.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
