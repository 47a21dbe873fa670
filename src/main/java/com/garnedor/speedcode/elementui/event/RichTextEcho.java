/*
 * Generates a method that echoes stored content into a rich-text editor. The target editor's
 * instance key comes from the richTextEcho parameter object. If that component exists, an editor
 * name and a form-column expression built by RenderVModelUtil are derived and rendered through
 * RichTextEcho.ftl. Unlike the reload actions, it stops early when the target is missing, and it
 * registers the result with the three-argument addMethod that also takes the raw trigger.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 富文本echo
 * </p>
 *
 */
@Component("com.garnedor.elementui.RichTextEchoAction")
public class RichTextEcho implements ActionVisitor {


    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/RichTextEcho.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String dataRichTextEchoId = "";
        //获取富文本回显的配置
        JSONObject RichTextEchoObj = (JSONObject) params.get("richTextEcho");
        //获取富文本组件的实例key
        if (ToolUtil.isNotEmpty(RichTextEchoObj)) {
            dataRichTextEchoId = RichTextEchoObj.getString("instanceKey");
        }
        // The editor name appends "Editor" to the target key, so "richText1" gives
        // "richText1Editor".
        String richTextEditor = dataRichTextEchoId + "Editor";
        LcdpComponent lcdpComponent = ctx.getComponentMap().get(dataRichTextEchoId);
        // When no component matches the key, the method returns before rendering and adds nothing
        // to ctx.
        if (ToolUtil.isEmpty(lcdpComponent)) {
            return;
        }
        // The column expression is the _SELF prefix's type text followed by the data-or-computed
        // expression that RenderVModelUtil builds for the target, with the _DATA suffix type and
        // two null arguments.
        String formColumn = CodePrefix._SELF.getType() + RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null,null);
        map.put("richTextEditor", richTextEditor);
        map.put("formColumn", formColumn);
        map.put("dataRichTextEchoId", dataRichTextEchoId);
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // The raw trigger is passed along with the composed name, unlike the two-argument call
            // used by the other actions.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
