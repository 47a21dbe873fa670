/*
 * Builds the handler method that deletes rows from a process table, rendered from
 * ProcessTableDelete.ftl. The processTableDelete parameter names the table instance, the API
 * operation and the primary key field. The table's data model id is resolved through
 * FileMappingService to an API module that is imported into the page as a namespace. The table
 * key, module name, key field and operation go into the template map, and the rendered method is
 * stored on the Ctx under the trigger name only if rendering succeeds.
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
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 *     流程表格删除事件解析
 * </p>
 *
 */
@Component("com.garnedor.elementui.ProcessTableDeleteAction")
public class ProcessTableDelete implements ActionVisitor {

    /**
     * 文件映射
     */
    private final FileMappingService fileMappingService;

    /**
     * 在Spring组件实例化时完成依赖注入
     * @param fileMappingService
     */
    @Autowired
    public ProcessTableDelete(FileMappingService fileMappingService) {
        // The mapping service is kept for resolving the table's data model id into an import path
        // and module name.
        this.fileMappingService = fileMappingService;
    }

    /**
     * Action处理
     *
     * @param action
     * @param ctx
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 参数模板字符串map集合
        Map<String, Object> moduleMap = new HashMap<>();

        // 渲染核心类实例化
        RenderCore renderCore = new RenderCore();

        // 注册模板
        renderCore.registerTemplatePath("/template/common/event/ProcessTableDelete.ftl");

        // 获取action所在组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        // 获取trigger
        String trigger = action.getTrigger();
        // The method name is the table-owning component's instance key plus the trigger after
        // ToolUtil.firstLetterToUpper, e.g. "tbl1" with "Delete" gives "tbl1Delete".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The trigger is put into the map first; the same name is later the key for ctx.addMethod.
        moduleMap.put("trigger", triggerName);
        // 获取当前组件的参数集合
        Map<String, Object> params = action.getParamValues();

        // The component map is read once and used below to find the table component by its
        // instance key.
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();

        // 引入的模块向和名称
        String apiFilePath = "";
        // Unlike the reject handlers there is no fallback operation: without processTableDelete
        // the operation stays an empty string.
        String operationName = "";
        // 获取主键字段名称
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";

        // 流程表格删除
        JSONObject tableDeleteObj = (JSONObject)params.get("processTableDelete");
        if (ToolUtil.isNotEmpty(tableDeleteObj)) {
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
            // All three values come straight from processTableDelete; fastjson returns null for
            // any missing key.
            primaryFieldName = tableDeleteObj.getString("primaryFieldName");

            if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                // The table component is looked up by the configured instance key to reach its
                // data configuration.
                LcdpComponent tableComponent = componentMap.get(tableInstanceKey);
                // The data is serialized to JSON and parsed back so fastjson can bind it to
                // DataSAnalysis.
                DataSAnalysis tableDataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                DataSModelAnalysis tableDataSModelAnalysis = tableDataSAnalysis.getDatamodel();
                if(ToolUtil.isNotEmpty(tableDataSModelAnalysis)) {
                    String tableDataModelId = tableDataSModelAnalysis.getDataModelId();
                    if (ToolUtil.isNotEmpty(tableDataModelId)) {
                        // The import path is lower-cased, while the file name keeps its case
                        // because it becomes the namespace name in the import.
                        apiFilePath = fileMappingService.getImportPath(tableDataModelId).toLowerCase();
                        apiFileName = fileMappingService.getFileName(tableDataModelId);
                    }
                }
            }
        }

        // The import is built here from a template string instead of through EventUtil; for
        // example, name "OrderApi" and path "@/api/order" give: import * as OrderApi from
        // "@/api/order".
        if(ToolUtil.isNotEmpty(apiFilePath)) {
            // 添加import语句
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            // 添加import语句
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }

        // 表格组件实例
        moduleMap.put("instanceKey", tableInstanceKey);
        // 引入的方法名和名称
        moduleMap.put("importName", apiFileName);
        // 主键字段名称
        moduleMap.put("primaryFieldName", primaryFieldName);
        // 获取方法名称
        moduleMap.put("importMethod", operationName);


        // 注册报文数据
        renderCore.registerParam(moduleMap);

        // 生成渲染串
        RenderResult renderResult = renderCore.render();

        // 将渲染串放入Ctx methodMap，用于渲染模板
        if(renderResult.isStatus()){
            // When rendering fails no method is registered and no error is raised.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
