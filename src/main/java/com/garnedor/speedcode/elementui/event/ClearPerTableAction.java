/*
 * Generates the method for an action that clears two tables. It reads the tableChecked1 and
 * tableChecked2 references from the action parameters, hands their instanceKey values to the
 * ClearPerTable template as selectTableIdToTem1 and selectTableIdToTem2, and renders it. The code
 * is stored on the action when the action asks for its result, and otherwise registered on ctx as
 * a method named from the component's instance key and trigger.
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
 *
 * 清空两个表格数据
 */
@Component(value = "com.garnedor.elementui.ClearPerTableAction")
public class ClearPerTableAction implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //创建参数
        Map<String, Object> map = new HashMap<String, Object>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/Message/ClearPerTable.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName =  myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        //获取传入值
        Map<String, Object> params = action.getParamValues();
        // Empty params leave both template keys unset; a single absent or empty reference sends
        // the empty string instead.
        if(ToolUtil.isNotEmpty(params)){
            String key = "instanceKey";

            // Each reference must be a JSON object carrying instanceKey, since it is cast before
            // being read.
            JSONObject TableChecked = (JSONObject)params.get("tableChecked1");
            String selectTableIdToTem = "";
            if(ToolUtil.isNotEmpty(TableChecked)){
                selectTableIdToTem = TableChecked.getString(key);
            }
            map.put("selectTableIdToTem1",selectTableIdToTem);

            JSONObject sendTableChecked = (JSONObject)params.get("tableChecked2");
            String sendTableIdToTem = "";
            if(ToolUtil.isNotEmpty(sendTableChecked)){
                sendTableIdToTem = sendTableChecked.getString(key);
            }
            map.put("selectTableIdToTem2",sendTableIdToTem);
        }
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // Nothing is stored when rendering fails.
        if(renderResult.isStatus()){
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
