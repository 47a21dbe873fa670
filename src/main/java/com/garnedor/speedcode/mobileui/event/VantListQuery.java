/*
 * Generates the mobile handler that runs a table query, driven by an action's "tableQuery"
 * parameter. visitor takes the table instance key and operation name from that parameter. It then
 * looks up the table component in ctx and resolves its data model id to an API file name and
 * import path. It adds that import through EventUtil, renders ListQuery.ftl and registers the
 * rendered body with ctx. Unlike the delete handler, it leaves the component's triggers unchanged
 * and needs no primary field.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 表格查询
 */
@Component("com.garnedor.mobileui.TableQueryAction")
public class VantListQuery implements ActionVisitor {

    /**
     * Resolves a data model id to the API file name and mobile import path used by the generated
     * query call.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public VantListQuery(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * 移动端表格查询操作
     * @param action
     * @param ctx
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/ListQuery.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The same combined name is passed to the template as "trigger" and again to
        // ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() +  ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String operationName = "";
        String dataTableId = "";
        String apiFileName = "";
        String apiFilePath = "";
        // Null when the parameter is missing; the cast requires the value to be a fastjson object.
        JSONObject tableQueryObj = (JSONObject) params.get("tableQuery");
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString("instanceKey");
            operationName = tableQueryObj.getString("operationName");
            if (ToolUtil.isNotEmpty(dataTableId)) {
                LcdpComponent dataTableComponent = ctx.getComponentMap().get(dataTableId);
                // Any break in the chain (no component, no datamodel, no id) leaves apiFileName
                // and apiFilePath empty.
                if (ToolUtil.isNotEmpty(dataTableComponent)) {
                    // Serialising datas and parsing it back maps the component's raw data
                    // structure onto DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(dataTableComponent.getDatas()),
                            DataSAnalysis.class);
                    DataSModelAnalysis dataModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataModelAnalysis)) {
                        String dataModelId = dataModelAnalysis.getDataModelId();
                        if (ToolUtil.isNotEmpty(dataModelId)) {
                            apiFileName = this.fileMappingService.getFileName(dataModelId);
                            apiFilePath = this.fileMappingService.getMobileImportPath(dataModelId);
                        }
                    }
                }
            }
        }
        // The import is added only when a path was resolved, so an unconfigured query adds no
        // import line.
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }

        // Values left unresolved go to the template as empty strings rather than nulls.
        map.put("importName", apiFileName);
        map.put("importMethod", operationName);
        map.put("instanceKey", dataTableId);
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // Unlike the delete handler, this passes the raw trigger together with the combined
            // name instead of a parameter list.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
