/*
 * Generates the edit handler for a list row from the action's "updateTable" and "jumpTablePage"
 * parameters. The component's trigger is rebound to pass the table item, the table key and primary
 * field name are collected, and the target page id is turned into a router path through
 * FileMappingService. No API module is imported here, and the service is used only for that route.
 * updateList.ftl is rendered and registered as a method taking "data".
 */
package com.garnedor.speedcode.ionicui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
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
 * Description：IonicUpdateTable
 * </p>
 *
 */
@Component("com.garnedor.ionicui.UpdateTableAction")
public class IonicUpdateTable implements ActionVisitor {

    /**
     * Used here only to turn a page id into its formatted router path.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public IonicUpdateTable(FileMappingService fileMappingService){
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        // 事件抽象参数
        Map<String, Object> moduleMap = new HashMap<>();
        // A new RenderCore per visit keeps each action's template parameters separate.
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/updateList.ftl");

        // 获取当前事件组件实例
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String primaryFieldName = "";
        String tableInsKey = "";

        // With empty params the trigger is not rebound, and the template receives only the trigger
        // name.
        if (ToolUtil.isNotEmpty(params)){
            JSONObject tableUpdateObj = (JSONObject) params.get("updateTable");
            // Trigger rebinding runs before the null check on updateTable, so a missing object
            // still removes existing entries of this trigger.
            this.dealListTrigger(myLcdpComponent, trigger, tableUpdateObj);
            if (ToolUtil.isNotEmpty(tableUpdateObj)){
                tableInsKey = tableUpdateObj.getString("instanceKey");
                primaryFieldName = tableUpdateObj.getString("primaryFieldName");
            }
            // These are put even when updateTable is missing, in which case the template gets
            // empty strings.
            moduleMap.put("instanceKey", tableInsKey);
            moduleMap.put("primaryFieldName", primaryFieldName);
            JSONObject jumpFormPage = (JSONObject) params.get("jumpTablePage");
            String tablePageTitle = (String) params.get("tablePageTitle");
            // An empty title is stored as null, so the template sees the same value whether the
            // title was blank or absent.
            moduleMap.put("tablePageTitle", ToolUtil.isNotEmpty(tablePageTitle) ? tablePageTitle : null);
            if (ToolUtil.isNotEmpty(jumpFormPage)){
                String id = (String) jumpFormPage.get("id");
                if (ToolUtil.isNotEmpty(id)){
                    // The page id from jumpTablePage is resolved to the router path that the
                    // generated code navigates to.
                    String routerPath = fileMappingService.getFormatPath(id);
                    // The url key is set only when a page id exists, and otherwise the template
                    // receives no url entry at all.
                    moduleMap.put("url", routerPath);
                }
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        List<String> methodParam = new ArrayList<>();
        methodParam.add("data");
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, methodParam, renderResult.getRenderString());
        }
    }

    /**
     * Drops every existing trigger with this name and, when an instanceKey is present, adds one
     * whose single argument is that key plus "item"; the key list1 gives list1item.
     */
    private void dealListTrigger(LcdpComponent lcdpComponent, String trigger, JSONObject tableUpdateObj){
        List<String> triggerNames = lcdpComponent.getTriggers();
        if (ToolUtil.isNotEmpty(triggerNames) && triggerNames.contains(trigger)){
            List<Trigger> trig = lcdpComponent.getTrigger().stream().filter(e -> e.getName().equals(trigger)).collect(Collectors.toList());
            if (ToolUtil.isNotEmpty(trig)){
                lcdpComponent.getTrigger().removeAll(trig);
            }
        }
        List<String> triggerArgs = new ArrayList<>();
        if (ToolUtil.isNotEmpty(tableUpdateObj) && ToolUtil.isNotEmpty(tableUpdateObj.get("instanceKey"))){
            triggerArgs.add(tableUpdateObj.get("instanceKey").toString() + "item");
            Trigger tri = new Trigger(trigger, triggerArgs);
            lcdpComponent.addTrigger(tri);
        }
    }
}
