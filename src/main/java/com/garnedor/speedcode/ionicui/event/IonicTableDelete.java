/*
 * Generates the delete handler for a list page from an action's "tableDelete" parameter. The
 * component's trigger is first rebound so that it passes the table item, and the table's data
 * model is resolved to an API module through FileMappingService. That module is imported together
 * with vant's Dialog and Notify. ListDelete.ftl is then rendered, and the result is registered on
 * the context as a method taking "data".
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
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Description：IonicTableDelete
 * </p>
 *
 */
@Component("com.garnedor.ionicui.TableDeleteAction")
public class IonicTableDelete implements ActionVisitor {

    /**
     * Maps a data model id to the import path and module name of its generated API file, and is
     * the only state the bean keeps between visits.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public IonicTableDelete(FileMappingService fileMappingService){
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        // 事件抽象参数
        Map<String, Object> moduleMap = new HashMap<>();
        // A fresh RenderCore is used for each visit, so a template path or parameters registered
        // for one action never reach another.
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/ListDelete.ftl");

        // 获取事件组件实例
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method name joins the component instance key with the converted trigger name, which
        // gives each component and trigger pair its own handler name.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // These empty defaults let the template still receive string values when tableDelete is
        // missing or no data model can be found.
        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";

        JSONObject tableDeleteObj = (JSONObject) params.get("tableDelete");
        // Trigger rebinding runs before the null check, so an existing trigger of this name is
        // removed even when tableDelete is absent.
        this.dealListTrigger(myLcdpComponent, trigger, tableDeleteObj);
        if (ToolUtil.isNotEmpty(tableDeleteObj)){
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
            primaryFieldName = tableDeleteObj.getString("primaryFieldName");
            // Only a table that is present in the context's component map can supply a data model,
            // and other keys leave the API fields empty.
            if (ToolUtil.isNotEmpty(tableInstanceKey) && componentMap.get(tableInstanceKey) != null){
                LcdpComponent formComponent = componentMap.get(tableInstanceKey);
                // The component's datas are serialised to JSON and parsed back so that fastjson
                // binds them onto the DataSAnalysis type.
                DataSAnalysis dataSAnalysis = JSONObject
                        .parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                DataSModelAnalysis dataModelAnalysis = dataSAnalysis.getDatamodel();
                if (ToolUtil.isNotEmpty(dataModelAnalysis)){
                    String formDataModelId = dataModelAnalysis.getDataModelId();
                    if (ToolUtil.isNotEmpty(formDataModelId)){
                        apiFilePath = fileMappingService.getImportPath(formDataModelId).toLowerCase();
                        apiFileName = fileMappingService.getFileName(formDataModelId);
                    }
                }
            }
        }

        // The API import is added only when a model path was resolved, and otherwise the template
        // receives an empty importName.
        if (ToolUtil.isNotEmpty(apiFilePath)){
            // The placeholders are replaced as plain text, so name userApi and path @/api/user
            // produce: import * as userApi from "@/api/user".
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }
        // These two vant imports are added on every visit, whether or not a data model was found.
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
        // A failed render registers no method, but the imports added above stay in the context.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, methodParam, renderResult.getRenderString());
        }
    }

    /**
     * Removes every trigger entry named like the action's trigger and adds one whose single
     * argument is the table instance key plus "item", so the key table1 gives the argument
     * table1item. Without an instanceKey, the old entries are removed and nothing replaces them.
     */
    private void dealListTrigger(LcdpComponent lcdpComponent, String trigger, JSONObject tableDeleteObj){
        List<String> triggerNames = lcdpComponent.getTriggers();
        if (ToolUtil.isNotEmpty(triggerNames) && triggerNames.contains(trigger)){
            // The name list from getTriggers is checked first, and the Trigger objects are then
            // filtered out of getTrigger by name.
            List<Trigger> trig = lcdpComponent.getTrigger().stream().filter(e -> e.getName().equals(trigger)).collect(Collectors.toList());
            if (ToolUtil.isNotEmpty(trig)){
                lcdpComponent.getTrigger().removeAll(trig);
            }
        }
        List<String> triggerArgs = new ArrayList<>();
        if (ToolUtil.isNotEmpty(tableDeleteObj) && ToolUtil.isNotEmpty(tableDeleteObj.get("instanceKey"))){
            triggerArgs.add(tableDeleteObj.get("instanceKey").toString() + "item");
            Trigger tri = new Trigger(trigger, triggerArgs);
            lcdpComponent.addTrigger(tri);
        }
    }
}
