/*
 * Renders SingleUploadQuery.ftl into the trigger method for querying a single uploaded file. The
 * template receives the built trigger name, the instance key of the upload component chosen in
 * "singleUploadQuery", and the action's bodies. When rendering succeeds, the result is registered
 * on the context under both the raw trigger and the built name.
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
 * 单文件上传
 *
*/
@Component("com.garnedor.elementui.SingleUploadQueryAction")
public class SingleUploadQuery implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //解析trigger中的参数(SingleUploadQuery.ftl 存放全量代码)
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/SingleUploadQuery.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Example: key "upload1" with trigger "load" gives "upload1Load".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        String dataSingleUploadId="";
        JSONObject singleUploadQueryObj = (JSONObject) params.get("singleUploadQuery");
        // Only the chosen component's instanceKey is kept; with no selection the template gets "".
        if(ToolUtil.isNotEmpty(singleUploadQueryObj)){
            dataSingleUploadId = singleUploadQueryObj.getString("instanceKey");
        }
        map.put("singleUploadIdInstanceKey", dataSingleUploadId);
        // The action's bodies are passed to the template as they are.
        map.put("bodies", action.getBodies());
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // There is no getResult branch here: a successful render is registered, and a failed one
        // produces nothing.
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
