/*
 * Renders the MultiFileUploadQuery template that queries the file list of a multi-file upload
 * component. The output is then registered on the context under both the raw trigger and the
 * composed method name. Only two values reach the model: that composed name as "trigger", and the
 * instance key of the upload component chosen under "multiFileUploadQuery".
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
 * 多文件上传组件_文件列表查询
 **/
@Component("com.garnedor.elementui.MultiFileUploadQueryAction")
public class MultiFileUploadQuery implements ActionVisitor {
    public MultiFileUploadQuery() {

    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/MultiFileUploadQuery.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        // 初始化要渲染的元素
        Map<String, Object> params = action.getParamValues();
        String dataMultiFileUploadId = "";
        // The chosen component arrives as a JSONObject; when it is absent the key stays "", and
        // when it lacks "instanceKey" fastjson yields null.
        JSONObject multiFileUploadQueryObj = (JSONObject) params.get("multiFileUploadQuery");
        if (ToolUtil.isNotEmpty(multiFileUploadQueryObj)) {
            dataMultiFileUploadId = multiFileUploadQueryObj.getString("instanceKey");
        }
        map.put("multiFileUploadIdInstanceKey", dataMultiFileUploadId);

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // A failed render registers nothing and raises no error here.
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());

        }
    }
}
