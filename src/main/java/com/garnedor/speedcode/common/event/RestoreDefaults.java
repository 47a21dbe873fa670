/*
 * Generates the handler method that resets selected components to their defaults. The
 * restoreDefaults parameter lists component ids separated by commas. Each component found in the
 * Ctx has its "value" visitor run. Non-empty render values are trimmed to the part after the
 * CodePrefix._SELF marker. These trimmed values go as toResults to the RestoreDefaults.ftl
 * template. The rendered text is stored as the trigger's method.
 */
package com.garnedor.speedcode.common.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("Base.RestoreDefaultsAction")
public class RestoreDefaults implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> encapsulationValueMap = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/RestoreDefaults.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        encapsulationValueMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String toResult = null;
        List<String> toResults = new ArrayList<>();

        // If params is empty, toResults is never put into the map and the template receives only
        // the trigger.
        if (ToolUtil.isNotEmpty(params)) {
            String ids = (String) params.get("restoreDefaults");
            if (ToolUtil.isNotEmpty(ids)) {
                List<String> idList = Arrays.asList(ids.split(","));
                for (String id : idList) {
                    LcdpComponent toComponent = ctx.getComponentMap().get(id);
                    if (ToolUtil.isNotEmpty(toComponent)) {
                        // The provided "value" visitor must be a ValueVisitor, or the cast throws.
                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                        // The visitor must be accepted by the component before getDataItemValue is
                        // read, since that call gets no component.
                        toComponent.accept(toProvideVisitor, ctx, params);
                        toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                        // Empty values and the "''" placeholder are dropped, so components without
                        // a value do not appear in toResults.
                        if (ToolUtil.isNotEmpty(toResult) && !toResult.equals("''")) {
                            // Precondition: the render value must contain the _SELF marker.
                            // Otherwise split yields a single element and index 1 throws. Only the
                            // segment between the first and second marker is kept.
                            toResults.add(toResult.split(CodePrefix._SELF.getType())[1]);
                        }
                    }
                }
            }
            encapsulationValueMap.put("toResults", toResults);
        }

        renderCore.registerParam(encapsulationValueMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
