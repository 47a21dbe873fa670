/*
 * Turns a list-row update action into a generated front-end method by filling the
 * ProcessTableUpdate.ftl template. The visitor reads the action's trigger and parameters and finds
 * the target table component in the context's component map. It asks FileMappingService for the
 * API file path and name of that component's data model, and adds that import to the context. If
 * rendering succeeds, the method is stored in the context under the trigger-based name.
 */
package com.garnedor.speedcode.common.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description 列表行记录更新执行流程动作转换器
 */
@Component("com.garnedor.elementui.ProcessTableUpdateAction" )
public class ProcessTableUpdate implements ActionVisitor {
    /**
     * The only field; everything else is built inside each visitor call, so calls share no state
     * here.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public ProcessTableUpdate(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 获取模板引擎
        Map<String, Object> moduleMap = new HashMap<>();
        // A fresh RenderCore is created on each call, so template paths and params never carry
        // over between actions.
        RenderCore renderCore = new RenderCore();
        // 模板路径
        renderCore.registerTemplatePath("/template/common/event/ProcessTableUpdate.ftl" );
        // 获取模板数据, 例如组件，动作，函数名称等

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The same name is the template's "trigger" value and the key passed to ctx.addMethod, so
        // the two stay in step.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // Empty defaults mean the template still gets these keys when processTableUpdate is
        // absent.
        String primaryFieldName = "";
        String tableInsKey = "";
        String tablePageTitle = "";
        String operationName = "";
        String apiFilePath = "";
        String apiFileName = "";
        // With no params, only "trigger" reaches the template.
        if (ToolUtil.isNotEmpty(params)) {
            // 未配置标题时保持为空，避免得到字符串 "null"
            tablePageTitle = ToolUtil.isNotEmpty(params.get("tablePageTitle")) ? String.valueOf(params.get("tablePageTitle")) : "";
            // processTableUpdate may be absent; when present it is a JSONObject.
            JSONObject processTable = (JSONObject) params.get("processTableUpdate" );
            JSONObject chooseTablePage = (JSONObject) params.get("chooseTablePage" );
            if (processTable != null) {
                tableInsKey = processTable.getString("instanceKey" );
                primaryFieldName = processTable.getString("primaryFieldName" );
                operationName = processTable.getString("operationName" );
            }

            // The second check is needed because processTable can be present with an empty
            // instanceKey, and the lookup below needs a real key.
            if (processTable != null && ToolUtil.isNotEmpty(processTable.get("instanceKey" ))) {
                // The data source is turned into JSON text and parsed again so it can be read as a
                // DataSAnalysis.
                LcdpComponent formComponent = (LcdpComponent) ctx.getComponentMap().get(tableInsKey);
                //获取组件数据源
                DataSAnalysis dataSAnalysis = (DataSAnalysis) JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                    String formDataModelID = dataSModelAnalysis.getDataModelId();
                    if (ToolUtil.isNotEmpty(formDataModelID)) {
                        // Only the import path is lowercased; the file name keeps its case.
                        apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                        apiFileName = fileMappingService.getFileName(formDataModelID);
                    }
                }
            }
            // The import is added only when a path was resolved; otherwise importName stays empty.
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }

            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("instanceKey", tableInsKey);
            moduleMap.put("primaryFieldName", primaryFieldName);

            // An empty title is passed to the template as null rather than as an empty string.
            moduleMap.put("tablePageTitle", ToolUtil.isNotEmpty(tablePageTitle) ? tablePageTitle : null);

            //若有跳转到功能页面
            if (ToolUtil.isNotEmpty(chooseTablePage)) {
                // "url" is set only when the chosen page has a non-empty id; otherwise the key is
                // missing from the template data.
                String id = (String) chooseTablePage.get("id");
                if (ToolUtil.isNotEmpty(id)) {
                    // The page id is turned into a router path by FileMappingService.
                    String routerPath = fileMappingService.getFormatPath(id);
                    moduleMap.put("url", routerPath);
                }
            }
        }

        // 注册模板数据
        renderCore.registerParam(moduleMap);
        // 模板渲染
        RenderResult renderResult = renderCore.render();
        // 渲染结果
        if (renderResult.isStatus()) {
            // 添加至上下文方法
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
