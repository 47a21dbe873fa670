/*
 * Generates the mobile handler for deleting a table row, driven by an action's "tableDelete"
 * parameter. visitor first calls dealListTrigger to reset the current component's trigger entry
 * for this event. It then resolves the referenced table's data model to get its primary field name
 * and API file. Next it adds the needed imports to ctx, renders ListDelete.ftl and registers the
 * result as a method that takes one "data" argument. When the table or data model cannot be found,
 * the template still renders, with empty strings for those values.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.back.adapter.ModelProvideAdapter;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 移动端表格删除行
 */
@Component("com.garnedor.mobileui.TableDeleteRowAction")
public class VantListDelete implements ActionVisitor {

    /**
     * Maps a data model id to the API file name and mobile import path that generated code
     * imports.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public VantListDelete(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * 移动端表格删除操作
     * @param action
     * @param ctx
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/ListDelete.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Concatenates the component instance key with the trigger passed through
        // ToolUtil.firstLetterToUpper; the same name is the template's "trigger" value and the
        // registered method name, so the two always agree.
        String triggerName = myLcdpComponent.getInstanceKey() +  ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // These defaults stay empty unless every lookup in the nested checks below succeeds, so a
        // partly configured action still renders.
        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";
        // Null when the action has no "tableDelete" parameter; the cast assumes the parameter was
        // parsed as a fastjson object.
        JSONObject tableDeleteObj = (JSONObject) params.get("tableDelete");
        // 处理同一事件同一触发机制的不同表格触发时间
        dealListTrigger(myLcdpComponent, trigger, tableDeleteObj);
        // dealListTrigger has already run with the same object, so the component's trigger list is
        // updated even when the lookups below find nothing.
        if (ToolUtil.isNotEmpty(tableDeleteObj)) {
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
            // Checking for null first keeps a table key that names no component on the page from
            // failing the generation.
            if (ToolUtil.isNotEmpty(tableInstanceKey) && componentMap.get(tableInstanceKey) != null) {
                LcdpComponent formComponent = componentMap.get(tableInstanceKey);
                // Round-tripping the component's datas through a JSON string converts whatever
                // structure it holds into the typed DataSAnalysis.
                DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                DataSModelAnalysis dataModelAnalysis = dataSAnalysis.getDatamodel();
                if (ToolUtil.isNotEmpty(dataModelAnalysis)) {
                    String dataModelId = dataModelAnalysis.getDataModelId();
                    if (ToolUtil.isNotEmpty(dataModelId)) {
                        // The adaptor is chosen by the model id, and the primary field name it
                        // returns is what the template uses to identify the row to delete.
                        primaryFieldName = ModelProvideAdapter.adaptor(dataModelId).getPrimaryFieldName(dataModelId);
                        apiFilePath = this.fileMappingService.getMobileImportPath(dataModelId);
                        apiFileName = this.fileMappingService.getFileName(dataModelId);
                    }
                }
            }
        }
        // Only a resolved model yields a path; for example, name "userApi" and path "@/api/user"
        // produce the line import * as userApi from "@/api/user".
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }

        // These two imports are added every time, whether or not a table was resolved.
        ctx.addImports("import { Dialog } from 'vant'");
        ctx.addImports("import { Notify } from 'vant'");
        moduleMap.put("instanceKey", tableInstanceKey);
        moduleMap.put("importName", apiFileName);
        moduleMap.put("primaryFieldName", primaryFieldName);
        moduleMap.put("importMethod", operationName);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        List<String> methodParam = new ArrayList<>();
        methodParam.add("data");
        // If rendering fails, no method is added, but the imports above have already been recorded
        // in ctx.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, methodParam, renderResult.getRenderString());
        }
    }

    /**
     * 处理同一事件同一触发机制的不同表格触发时间
     *
     * @param lcdpComponent
     * @param trigger
     * @param tableDeleteObj
     */
    private void dealListTrigger(LcdpComponent lcdpComponent, String trigger, JSONObject tableDeleteObj){
        // Removes every Trigger whose name equals this trigger, then adds one back whose single
        // argument is the table key plus "item" (for example "table1" becomes "table1item").
        // Repeated visits therefore leave at most one entry for that trigger name. Removal runs
        // only when the name list from getTriggers contains the trigger, and nothing is added back
        // when the table key is missing.
        List<String> triggerNames = lcdpComponent.getTriggers();
        // 是否存在当前事件的触发机制，如果存在则删除上一次的保存的内容
        if (ToolUtil.isNotEmpty(triggerNames) && triggerNames.contains(trigger)) {
            List<Trigger> trig = lcdpComponent.getTrigger().stream().filter(e -> e.getName().equals(trigger)).collect(Collectors.toList());
            if (ToolUtil.isNotEmpty(trig)) {
                lcdpComponent.getTrigger().removeAll(trig);
            }
        }
        List<String> triggerArgs = new ArrayList<>();
        // 判断是否存在表格的实例key
        if (ToolUtil.isNotEmpty(tableDeleteObj) && ToolUtil.isNotEmpty(tableDeleteObj.get("instanceKey"))) {
            // 将表格的实例key拼接成当前表格的变量
            triggerArgs.add(tableDeleteObj.get("instanceKey").toString() + "item");
            Trigger tri = new Trigger(trigger, triggerArgs);
            lcdpComponent.addTrigger(tri);
        }
    }
}
