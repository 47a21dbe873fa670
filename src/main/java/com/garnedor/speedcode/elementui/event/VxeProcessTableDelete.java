/*
 * Generates the delete handler for a process table. visitor finds the table named in the
 * "vxeProcessTableDelete" parameter, maps its datas to DataSAnalysis to reach its data model id,
 * and if DataModelUtil knows that model asks FileMappingService for the API file path and name,
 * adding a namespace import. The template then receives the table key, import name, primary field,
 * operation name, action bodies, the strategy and an optional deleteStart flag from
 * ProcessTableDelete.ftl; the method is added only on successful render.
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
 * @description 流程表格删除
 */
@Component("com.garnedor.elementui.VxeProcessTableDeleteAction")
public class VxeProcessTableDelete implements ActionVisitor {
    /**
     * 文件映射服务接口类
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造方法
     *
     * @param fileMappingService 文件映射服务接口类
     */
    @Autowired
    public VxeProcessTableDelete(FileMappingService fileMappingService) {
        // The file mapping service is injected by Spring through this constructor.
        this.fileMappingService = fileMappingService;
    }

    /**
     * @param action  动作配置中某块数据内容，对应SpeedCode设置中交互元素右侧配置的块(A交互元素可能拥有多块数据，比如弹窗可能具备打开和关闭块)
     * @param ctx     渲染上下文对象
     * @throws Exception 返回错误信息
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ProcessTableDelete.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // 用于接收js路径和名字、方法名
        String apiFilePath = "";
        // Defaults are empty strings, so when any lookup below fails the template still gets the
        // keys, just with "" values.
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";
        if (ToolUtil.isNotEmpty(params)) {
            // 获取表格的值
            JSONObject tableDeleteObj = (JSONObject) params.get("vxeProcessTableDelete");
            if (ToolUtil.isNotEmpty(tableDeleteObj)) {
                tableInstanceKey = tableDeleteObj.getString("instanceKey");
                operationName = tableDeleteObj.getString("operationName");
                primaryFieldName = tableDeleteObj.getString("primaryFieldName");
                if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                    LcdpComponent tableComponent = componentMap.get(tableInstanceKey);
                    if (ToolUtil.isNotEmpty(tableComponent)) {
                        // The datas are round-tripped through JSON so they can be mapped onto
                        // DataSAnalysis whatever their runtime type.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()),
                                DataSAnalysis.class);
                        // 数据模型
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String tableDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                            // Path and file name are fetched only when the model id is non-empty
                            // and DataModelUtil returns a model base for it; otherwise both stay
                            // "".
                            if (ToolUtil.isNotEmpty(tableDataModelAnalysisId) &&
                                    ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(tableDataModelAnalysisId))) {
                                apiFilePath = fileMappingService.getImportPath(tableDataModelAnalysisId);
                                apiFileName = fileMappingService.getFileName(tableDataModelAnalysisId);
                            }
                        }
                    }
                }
            }

            // The import is added only when a path was resolved.
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                // Placeholders are filled by plain string replacement, e.g. name "orderApi" and
                // path "@/api/order" give: import * as orderApi from "@/api/order".
                String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
                ctx.addImports(importTemplate
                        .replace("${name}", apiFileName)
                        .replace("${apiFilePath}", apiFilePath));
            }
            // These entries are put whenever params is non-empty, even if every value is still "".
            moduleMap.put("instanceKey", tableInstanceKey);
            moduleMap.put("importName", apiFileName);
            moduleMap.put("primaryFieldName", primaryFieldName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("bodies", action.getBodies());
        }
        // deleteStart is read with a null check on params, so an action without parameters still
        // renders.
        Object deleteStart = params != null ? params.get("deleteStart") : null;
        boolean pageCloseBoolean = false;
        if (ToolUtil.isNotEmpty(deleteStart)) {
            // parseBoolean on the string form yields true only for "true" in any case; any other
            // value leaves the flag out.
            pageCloseBoolean = Boolean.parseBoolean(deleteStart.toString());
            if (pageCloseBoolean) {
                // The key is put only when true, so a false flag appears to the template as
                // absent.
                moduleMap.put("deleteStart", pageCloseBoolean);
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();

        // When rendering fails, no method is registered for this trigger.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
