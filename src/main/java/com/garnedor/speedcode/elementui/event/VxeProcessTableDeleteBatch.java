/*
 * Renders the client-side handler for a batch delete on a process table and registers it on the
 * page context under the trigger name. The visitor reads the nested "vxeProcessTableDeleteBatch"
 * parameter and follows its instance key to the table component. It binds that component's datas
 * to find a data model id, then asks fileMappingService for the API module's import path and file
 * name. When a path is found, an import line is added to the context, and the collected values
 * feed the ProcessTableDeleteBatch template.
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
 * 流程实例表格组件的批量删除数据功能
 *
 */
@Component("com.garnedor.elementui.VxeProcessTableDeleteBatchAction")
public class VxeProcessTableDeleteBatch implements ActionVisitor {

    /**
     * Maps a data model id to the import path and file name of its generated API module.
     */
    private final FileMappingService fileMappingService;
    @Autowired
    public VxeProcessTableDeleteBatch(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ProcessTableDeleteBatch.ftl");
        // 当前的组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //获取当前的触发事件
        String trigger = action.getTrigger();
        // The same name goes to the template as "trigger" and is the key in ctx.addMethod, so the
        // rendered method and its registration stay matched.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        //获取参数值
        Map<String, Object> params = action.getParamValues();

        // 当前页面所有的组件数据
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        //api位置
        String  apiFilePath = "";
        //实际调用的方法名
        String operationName = "";
        // These start empty and change only when a lookup step succeeds; getString sets null when
        // a key is absent from the parameter object.
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";
        if(ToolUtil.isNotEmpty(params)){
            // A value of any type other than JSONObject under this key makes the cast throw
            // ClassCastException.
            JSONObject tableDeleteObj = ((JSONObject) params.get("vxeProcessTableDeleteBatch"));
            if(ToolUtil.isNotEmpty(tableDeleteObj)){
                tableInstanceKey = tableDeleteObj.getString("instanceKey");
                operationName = tableDeleteObj.getString("operationName");
                primaryFieldName = tableDeleteObj.getString("primaryFieldName");
                //表格编号
                if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                    LcdpComponent tableComponent = componentMap.get(tableInstanceKey);
                    if (ToolUtil.isNotEmpty(tableComponent)) {
                        // The datas object is serialized and parsed again so fastjson can bind it
                        // into DataSAnalysis.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String tableDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                            // Both the id and a data model base registered for it are required;
                            // otherwise apiFilePath stays empty and no import is added.
                            if (ToolUtil.isNotEmpty(tableDataModelAnalysisId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(tableDataModelAnalysisId))) {
                                apiFilePath = fileMappingService.getImportPath(tableDataModelAnalysisId);
                                apiFileName = fileMappingService.getFileName(tableDataModelAnalysisId);
                            }
                        }
                    }
                }
            }
            // 导入文件
            if (ToolUtil.isNotEmpty(apiFilePath)){
                // For file name userApi and path @/api/user this yields: import * as userApi from
                // "@/api/user".
                String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
                ctx.addImports(importTemplate.replace("${name}", apiFileName)
                        .replace("${apiFilePath}", apiFilePath));
            }
            // 数据传入
            moduleMap.put("instanceKey",tableInstanceKey);
            moduleMap.put("importName",apiFileName);
            moduleMap.put("primaryFieldName",primaryFieldName);
            moduleMap.put("importMethod",operationName);
            moduleMap.put("bodies",action.getBodies());
        }

        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds nothing to the context, so no handler is generated for this
        // trigger.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
