/*
 * Renders the "SaveMySendTableAction.ftl" template with the instance keys of three components
 * selected in the action parameters: the table to save ("checkVxeTable"), the table to show the
 * data back in ("checkCusTable") and the dialog ("checkDialog"). On a successful render it adds
 * the code to the context as a method named from the current component's instance key and trigger.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 保存数据进行回显接口
 */
@Component("com.garnedor.elementui.SaveMySendTableAction")
public class SaveMySendTableAction implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/SaveMySendTableAction.ftl");

        Map<String, Object> params = action.getParamValues();
        // params must not be null, and each of the three entries must be a JSONObject or absent,
        // or the casts fail.
        JSONObject selectDomInfo = (JSONObject) params.get("checkVxeTable");
        LcdpComponent lcdpComponent = ctx.getComponentMap().get(selectDomInfo);
        //选择部件
        JSONObject checkCusTable = (JSONObject) params.get("checkCusTable");
        JSONObject checkDialog = (JSONObject) params.get("checkDialog");
        String trigger = action.getTrigger();
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // Same naming rule as the other save handlers: instance key followed by the trigger passed
        // through ToolUtil.firstLetterToUpper.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // Each selection left unset in params reaches the template as an empty string; a selection
        // without "instanceKey" yields whatever getString returns for a missing key.
        String key = "instanceKey";
        String saveCheckVxtTableTo = "";
        if(ToolUtil.isNotEmpty(selectDomInfo)) {
            saveCheckVxtTableTo = selectDomInfo.getString(key);
        }
        moduleMap.put("saveCheckVxeTable", saveCheckVxtTableTo);

        //选择部件回显部件id
        String selectCusTableTo = "";
        if(ToolUtil.isNotEmpty(checkCusTable)){
            selectCusTableTo = checkCusTable.getString(key);
        }
        moduleMap.put("selectCusTableTo",selectCusTableTo);

        //弹窗回显部件id
        String selectDialogTo = "";
        if(ToolUtil.isNotEmpty(checkDialog)){
            selectDialogTo = checkDialog.getString(key);
        }
        moduleMap.put("selectDialogTo",selectDialogTo);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // Unlike the other save handlers, this registration passes only the handler name and code,
        // with no trigger, and adds no import or "async" entry.
        if(renderResult.isStatus()) {
            //            将Str添加到全局作用域
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
