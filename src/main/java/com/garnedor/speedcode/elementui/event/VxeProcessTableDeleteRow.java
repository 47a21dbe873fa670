/*
 * Renders the client-side handler for deleting a single row of a process table and registers it on
 * the context under the trigger name. The table instance key, operation name and primary field
 * come from the nested "vxeProcessTableDelete" parameter. The table's data model id is resolved
 * through fileMappingService into an API import, which is added to the context. A top-level
 * "deleteStart" flag is also read, and the ProcessTableDeleteRow template is rendered from the
 * collected map.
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
 *  流程实例表格组件的单条删除数据功能
 *
 */
@Component("com.garnedor.elementui.VxeProcessTableDeleteRowAction")
public class VxeProcessTableDeleteRow implements ActionVisitor {

    /**
     * Resolves a data model id to the import path and file name of the API module that the
     * generated handler calls.
     */
    private final FileMappingService fileMappingService;
    @Autowired
    public VxeProcessTableDeleteRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ProcessTableDeleteRow.ftl");
        // 当前的组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //获取当前的触发事件
        String trigger = action.getTrigger();
        // Used both as the template's "trigger" value and as the method key in ctx.addMethod; the
        // two must agree.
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
        String primaryFieldName = "";
        String apiFileName = "";
        // Empty defaults hold when the lookup chain stops early; getString can still replace them
        // with null.
        String tableInstanceKey="";
        if(ToolUtil.isNotEmpty(params)){
            // The cast throws if this parameter is present but is not a JSONObject.
            JSONObject tableDeleteObj = ((JSONObject) params.get("vxeProcessTableDelete"));
            if(ToolUtil.isNotEmpty(tableDeleteObj)){
                tableInstanceKey = tableDeleteObj.getString("instanceKey");
                operationName = tableDeleteObj.getString("operationName");
                primaryFieldName = tableDeleteObj.getString("primaryFieldName");
                //表格编号
                if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                    LcdpComponent tableComponent = componentMap.get(tableInstanceKey);
                    if (ToolUtil.isNotEmpty(tableComponent)) {
                        // Round-tripping through JSON lets fastjson bind the untyped datas into
                        // DataSAnalysis.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String tableDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                            // An import is produced only when the model id is non-empty and
                            // DataModelUtil finds a base for it.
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
                String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
                // For file name orderApi and path @/api/order the added line is: import * as
                // orderApi from "@/api/order".
                ctx.addImports(importTemplate.replace("${name}", apiFileName)
                        .replace("${apiFilePath}", apiFilePath));
            }
            // 数据传入
            moduleMap.put("instanceKey",tableInstanceKey);
            // Set even when no API module was found, so the template must cope with empty or null
            // names.
            moduleMap.put("importName",apiFileName);
            moduleMap.put("primaryFieldName",primaryFieldName);
            moduleMap.put("importMethod",operationName);
            moduleMap.put("bodies",action.getBodies());

            // Read from the top-level parameters, not from the nested delete object.
            Object deleteStart = params.get("deleteStart");
            boolean pageCloseBoolean  = false;
            if(ToolUtil.isNotEmpty(deleteStart)) {
                // Parsing toString() accepts both Boolean true and the text "true" in any case;
                // any other value gives false.
                pageCloseBoolean = Boolean.parseBoolean(deleteStart.toString());
                if(pageCloseBoolean) {
                    // The key is put only when true, so for false or a missing value the template
                    // sees it as absent rather than false.
                    moduleMap.put("deleteStart", pageCloseBoolean);
                }
            }
        }

        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // Nothing is registered when rendering fails.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
