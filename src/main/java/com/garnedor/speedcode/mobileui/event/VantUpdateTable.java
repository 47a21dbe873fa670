/*
 * Generates the mobile handler for updating a table row, driven by an action's "updateTable"
 * parameter. Here the table key and primary field name come straight from that parameter, not from
 * a data model. visitor first resets the component's trigger entry through dealListTrigger. It
 * then adds a checkBox flag taken from the table's props, an optional page title, and a route url
 * resolved from the "jumpTablePage" page id. Finally it renders updateList.ftl and registers the
 * result under the combined trigger name.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSONObject;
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
 * 表格更新行
 */

@Component("com.garnedor.mobileui.UpdateTableAction")
public class VantUpdateTable implements ActionVisitor {

    /**
     * Used only to turn the target page id into a router path.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public VantUpdateTable(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/updateList.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() +  ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String primaryFieldName = "";
        String tableInsKey = "";
        // With empty params, dealListTrigger is skipped and the template receives only the
        // "trigger" value.
        if (ToolUtil.isNotEmpty(params)) {

            JSONObject tableUpdateObj = (JSONObject) params.get("updateTable");
            // 处理同一事件同一触发机制的不同表格触发时间
            dealListTrigger(myLcdpComponent, trigger, tableUpdateObj);
            if (ToolUtil.isNotEmpty(tableUpdateObj)) {
                tableInsKey = tableUpdateObj.getString("instanceKey");
                // The primary field name comes from the action's own configuration, not from a
                // data model lookup.
                primaryFieldName = tableUpdateObj.getString("primaryFieldName");
            }

            // 判断是否有勾选
            Object checkBox = ctx.getComponentMap().get(tableInsKey) != null ? ctx.getComponentMap().get(tableInsKey).getProps().get("checkBox") : null;
            // Only a value whose text is exactly "true" sets the flag; otherwise the "checkBox"
            // key is left out of the model entirely instead of being set to false.
            if (ToolUtil.isNotEmpty(checkBox) && "true".equals(checkBox.toString())) {
                moduleMap.put("checkBox", true);
            }
            moduleMap.put("instanceKey", tableInsKey);
            moduleMap.put("primaryFieldName", primaryFieldName);
            // An empty or missing jumpTablePage becomes null, so the url step below is skipped.
            JSONObject jumpFormPage = ToolUtil.isNotEmpty(params.get("jumpTablePage")) ? (JSONObject) params.get("jumpTablePage") : null;
            String tablePageTitle = (String) params.get("tablePageTitle");
            // A title stored as the literal text "null" is treated as missing: "null" gives null,
            // while "Orders" passes through unchanged.
            moduleMap.put("tablePageTitle", ToolUtil.isNotEmpty(tablePageTitle) && !tablePageTitle.equals("null") ? tablePageTitle : null);
            if (ToolUtil.isNotEmpty(jumpFormPage)) {
                String id = (String) jumpFormPage.get("id");
                if (ToolUtil.isNotEmpty(id)) {
                    // "url" is put into the model only when the page id is present; otherwise the
                    // key is absent.
                    String routerPath = this.fileMappingService.getFormatPath(id);
                    moduleMap.put("url", routerPath);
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

    /**
     * 处理同一事件同一触发机制的不同表格触发时间
     *
     * @param lcdpComponent
     * @param trigger
     * @param tableUpdateObj
     */
    private void dealListTrigger(LcdpComponent lcdpComponent, String trigger, JSONObject tableUpdateObj){
        // Works like the delete handler's version. It drops all Trigger entries whose name matches
        // this trigger, then adds one back whose argument is the table key plus "item" (for
        // example "list1" gives "list1item"). If the table key is missing, the old entry is still
        // removed and nothing replaces it.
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
        if (tableUpdateObj != null && ToolUtil.isNotEmpty(tableUpdateObj.get("instanceKey"))) {
            // 将表格的实例key拼接成当前表格的变量
            triggerArgs.add(tableUpdateObj.get("instanceKey").toString() + "item");
            Trigger tri = new Trigger(trigger, triggerArgs);
            lcdpComponent.addTrigger(tri);
        }

    }
}
