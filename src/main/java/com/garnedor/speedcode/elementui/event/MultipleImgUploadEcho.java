/*
 * Renders the echo script for a multi-image upload component. The upload component chosen under
 * "multipleImgUploadEcho" is resolved from the context's component map. A form column expression
 * built from it goes to the template along with its instance key and the composed method name. The
 * result is registered on the context, and if the component cannot be found the action ends before
 * rendering.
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
 * <p>
 *  多图片上传组件_回显动作
 * </p>
 */
@Component("com.garnedor.elementui.MultipleImgUploadEchoAction")
public class MultipleImgUploadEcho implements ActionVisitor {

    public MultipleImgUploadEcho() {
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/MultipleImgUploadEcho.ftl");
        // 针对事件名称进行处理
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        // 初始化要渲染的元素
        Map<String, Object> params = action.getParamValues();
        String datamultipleImgUploadId = "";
        JSONObject multipleImgUploadEchoObj = (JSONObject) params.get("multipleImgUploadEcho");
        // 获取多图片上传组件id
        if (ToolUtil.isNotEmpty(multipleImgUploadEchoObj)) {
            datamultipleImgUploadId = multipleImgUploadEchoObj.getString("instanceKey");
        }
        // With no component chosen the lookup key is the empty string.
        LcdpComponent lcdpComponent = ctx.getComponentMap().get(datamultipleImgUploadId);
        if(ToolUtil.isEmpty(lcdpComponent)){
            // Returning here means no method is registered for this trigger.
            return ;
        }
        // Joins the _SELF prefix type with the string
        // RenderVModelUtil.renderDataItemDataOrComputed builds for this component from the suffix
        // "FileId" and the one-element field list ["fileId"], with null as the last argument.
        String formColumn = CodePrefix._SELF.getType() + RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx,"FileId", Collections.singletonList("fileId"), null);

        map.put("multipleImgUploadIdInstanceKey", datamultipleImgUploadId);
        map.put("formColumn", formColumn);
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
