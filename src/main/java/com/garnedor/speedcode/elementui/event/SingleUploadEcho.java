/*
 * Renders SingleUploadEcho.ftl into the trigger method that echoes a single uploaded file back
 * into a form. It looks up the upload component chosen in "singleUploadEcho" in the context's
 * component map. For that component, RenderVModelUtil builds a data-binding expression from the
 * suffix "FileId" and the field "fileId", and the expression is prefixed with CodePrefix._SELF to
 * form formColumn. The method is registered under the trigger and the built trigger name only when
 * rendering succeeds.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 单文件上传
 *
*/
@Component("com.garnedor.elementui.SingleUploadEchoAction")
public class SingleUploadEcho implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //解析trigger中的参数
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/SingleUploadEcho.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The built name, e.g. "upload1Change" from key "upload1" and trigger "change", is also
        // passed to the template.
        map.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        String dataSingleUploadId="";
        JSONObject singleUploadEchoObj = (JSONObject) params.get("singleUploadEcho");
        // With no selection the key stays "", and that empty key is what gets looked up in the
        // component map.
        if(ToolUtil.isNotEmpty(singleUploadEchoObj)){
            dataSingleUploadId = singleUploadEchoObj.getString("instanceKey");
        }
        LcdpComponent lcdpComponent = ctx.getComponentMap().get(dataSingleUploadId);
        // formColumn is the self prefix followed by the binding expression built for the looked-up
        // component.
        String formColumn = CodePrefix._SELF.getType()+ RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx,"FileId", Collections.singletonList("fileId"),null);
        map.put("singleUploadIdInstanceKey", dataSingleUploadId);
        map.put("formColumn", formColumn);
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // Unlike some other actions, getResult is not consulted; a failed render produces nothing.
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
