/*
 * Generates the logical (flag) delete handler for a mobile form. It fills the FormFlagDelete
 * template with the trigger method name, the context's strategy, the body code, the target form's
 * instance key and operation, the API file name, and any exceptions. The API file name resolves
 * only when the form's data model id has a base in DataModelUtil. On success the rendered code is
 * stored on the action if the action requests its result; otherwise it is registered as a context
 * method.
 */
package com.garnedor.speedcode.mobileui.event;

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
import com.garnedor.speedcode.common.utils.AsyncActionUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 逻辑删除表单
 */
@Component("com.garnedor.mobileui.FormFlagDeleteAction")
public class VantFormFlagDelete implements ActionVisitor {

    /**
     * Maps a data model id to the import path and file name of the generated API module.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public VantFormFlagDelete( FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }


    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/FormFlagDelete.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        // The context's strategy is passed to the template unchanged, so the template can vary its
        // output by strategy.
        moduleMap.put("strategy", ctx.getStrategy());
        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // 引入路径
        String apiFilePath = "";
        String operationName = "";
        String apiFileName = "";
        String tableInstanceKey = "";
        String primaryFieldName = "";

        // 处理响应列表的数据模型
        JSONObject tableDeleteObj = (JSONObject) params.get("formFlagDelete");
        // The body code is put into the model before the target lookup and does not depend on it.
        // The no-data variant is built with the label 表单 (form).
        List<String> bodies = action.getBodies();
        moduleMap.put("bodies", bodies);
        moduleMap.put("asyncBodyWithoutData", AsyncActionUtil.getAsyncBodyCodeWithoutData("表单", bodies));
        moduleMap.put("asyncBodyCode", AsyncActionUtil.getAsyncBodyCode(bodies));
        if (ToolUtil.isNotEmpty(tableDeleteObj)) {
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
            // An empty instance key, a key with no component, or a component without a data model
            // leaves the empty-string defaults in place.
            if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                LcdpComponent formComponent = componentMap.get(tableInstanceKey);
                if(ToolUtil.isNotEmpty(formComponent)) {
                    // Round-tripping datas through JSON binds them to DataSAnalysis, which exposes
                    // the data model id.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {

                        String formDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                        // Both conditions must hold: the form needs a data model id, and
                        // DataModelUtil must return a base for it. Only then are the path and file
                        // name resolved.
                        if (ToolUtil.isNotEmpty(formDataModelAnalysisId)
                                && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId))) {
                            apiFilePath = fileMappingService.getImportPath(formDataModelAnalysisId);
                            apiFileName = fileMappingService.getFileName(formDataModelAnalysisId);
                        }
                    }
                }
            }
        }
        if (ToolUtil.isNotEmpty(apiFilePath)) {
        }
        // These keys are put even when empty, so the template receives a string for each one.
        moduleMap.put("instanceKey", tableInstanceKey);
        moduleMap.put("importName", apiFileName);
        moduleMap.put("importMethod", operationName);
        // 异常
        if (ToolUtil.isNotEmpty(action.getExceptions())) {
            moduleMap.put("exceptions", action.getExceptions());
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // 渲染成功
        if (renderResult.isStatus()) {
            // When the action requests its result, the code is stored on the action and no context
            // method is added. When rendering fails, neither of them receives anything.
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
