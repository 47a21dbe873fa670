/*
 * Generates an Ionic event-handler method that deletes table rows through a data-model API.
 * visitor reads the action's "processTableDelete" parameter and finds the named table component in
 * the Ctx component map. It turns that table's data-model id into an import path and alias via
 * FileMappingService, and adds the import to Ctx. It then renders ProcessTableDelete.ftl and
 * registers the output as a method on Ctx. Before rendering, dealListTrigger rewrites the current
 * component's trigger of the same name, so both Ctx and the component are changed by each call.
 */
package com.garnedor.speedcode.ionicui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static com.garnedor.speedcode.common.util.ToolUtil.firstLetterToUpper;
import static com.garnedor.speedcode.common.util.ToolUtil.isNotEmpty;

/**
 *
 * Ionic处理表格删除
 */
@Component("com.garnedor.ionicui.ProcessTableDeleteAction")
public class ProcessTableDelete implements ActionVisitor {
    /**
     * Turns a data-model id into the import path and the alias used in the generated import line.
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造
     * @param fileMappingService
     */
    @Autowired
    public ProcessTableDelete(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * The method name joins the component instance key with the trigger after firstLetterToUpper.
     * For key btn1 and trigger click, that gives btn1 followed by the capitalised trigger. The
     * same name is passed to the template as "trigger" and used as the key for ctx.addMethod.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        // A new RenderCore is built on each call, so template path and parameters from an earlier
        // action are not carried over.
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/ProcessTableDelete.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + firstLetterToUpper(trigger);
        moduleMap.put("trigger",triggerName);
        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // Empty-string defaults mean the template still gets every key, even when the table or its
        // data model cannot be resolved.
        String apiFilePath="";
        String operationName="";
        String primaryFieldName="";
        String apiFileName="";
        String tableInstanceKey="";
        if(isNotEmpty(params)){
            // The cast assumes the parameter is a fastjson JSONObject; any other non-null type
            // throws ClassCastException.
            JSONObject tableDeleteObj =(JSONObject) params.get("processTableDelete");
            // Runs before the null check below, because dealListTrigger handles a null object
            // itself: it then only removes the old trigger.
            dealListTrigger(myLcdpComponent,trigger,tableDeleteObj);
            if(isNotEmpty(tableDeleteObj)) {
                tableInstanceKey = tableDeleteObj.getString("instanceKey");
                operationName = tableDeleteObj.getString("operationName");
                primaryFieldName = tableDeleteObj.getString("primaryFieldName");
                // Both a non-empty key and a matching component in the Ctx map are required;
                // otherwise apiFilePath stays empty and no import is added.
                if (isNotEmpty(tableInstanceKey) && componentMap.get(tableInstanceKey) != null) {
                    LcdpComponent tableComponent = componentMap.get(tableInstanceKey);
                    // Serialising to a JSON string and parsing it back converts the component's
                    // untyped datas into a DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (isNotEmpty(dataSModelAnalysis)) {
                        String tableDataModelId = dataSModelAnalysis.getDataModelId();
                        if (isNotEmpty(tableDataModelId)) {
                            // Only the path is lower-cased; the alias from getFileName keeps its
                            // case.
                            apiFilePath = fileMappingService.getImportPath(tableDataModelId).toLowerCase();
                            apiFileName = fileMappingService.getFileName(tableDataModelId);
                        }
                    }
                }
            }
            if(isNotEmpty(apiFilePath)){
                // With alias userApi and path @/api/user, this adds the line: import * as userApi
                // from "@/api/user".
                String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
                ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
            }
            moduleMap.put("instanceKey",tableInstanceKey);
            moduleMap.put("importName",apiFileName);
            moduleMap.put("primaryFieldName",primaryFieldName);
            moduleMap.put("importMethod",operationName);
        }
        // Boolean.parseBoolean yields true only for the text "true", ignoring case. The key is
        // added only in that case, so the template sees a false value as absent rather than false.
        Object deleteStart= params.get("deleteStart");
        boolean pageCloseBoolean =false;
        if(isNotEmpty(deleteStart)){
             pageCloseBoolean =  Boolean.parseBoolean(deleteStart.toString());
             if(pageCloseBoolean){
                 moduleMap.put("deleteStart",pageCloseBoolean);
             }
        }
        renderCore.registerParam(moduleMap);
        // If rendering reports a failed status, no method is added and nothing is thrown here.
        RenderResult renderResult = renderCore.render();
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName,renderResult.getRenderString());
        }
    }

    /**
     * 处理触发列表及参数列表
     *
     * @param lcdpComponent
     * @param trigger      处理器
     */
    private void dealListTrigger(LcdpComponent lcdpComponent, String trigger,JSONObject tableDeleteObj) {
        //删除事件状态
        List<String> triggerNames = lcdpComponent.getTriggers();
        // All triggers whose name equals the action's trigger are removed, so repeated visits do
        // not pile up duplicates.
        if (isNotEmpty(triggerNames) && triggerNames.contains(trigger)) {
            List<Trigger> trig = lcdpComponent.getTrigger().stream()
                    .filter(e -> e.getName().equals(trigger))
                    .collect(Collectors.toList());
            if (isNotEmpty(trig)) {
                lcdpComponent.getTrigger().removeAll(trig);
            }
        }
        List<String> triggerArgs=new ArrayList<>();
        //添加事件开关
        if(tableDeleteObj != null && isNotEmpty(tableDeleteObj.get("instanceKey"))) {
            // For table key table1 the single trigger argument becomes table1item. Without a key,
            // the old trigger is removed and nothing replaces it.
            triggerArgs.add(tableDeleteObj.get("instanceKey").toString()+"item");
            Trigger tri = new Trigger(trigger,triggerArgs);
            lcdpComponent.addTrigger(tri);
        }
    }
}
