/*
 * Builds the handler for a list check-all action from the CheckAll.ftl template and adds it to ctx
 * under the current component's instance key joined with the capitalised trigger. The action's
 * bodies are turned into asynchronous body code, the listCheckAll parameter gives the target id,
 * and isId records whether an id was given.
 */
package com.garnedor.speedcode.mobileui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.AsyncActionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.garnedor.mobileui.ListCheckAllAction")
public class ListCheckAll implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();

        List<String> bodies = action.getBodies();
        moduleMap.put("asyncBodyCode", AsyncActionUtil.getAsyncBodyCode(bodies));

        renderCore.registerTemplatePath("/template/mobileui/event/CheckAll.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        boolean isId = true;
        if (null != params){
            // A missing listCheckAll value keeps targetId null, so isId turns false. Any other
            // value is passed as its text; for example, the number 7 becomes "7".
            String targetId = params.get("listCheckAll") == null ? null : String.valueOf(params.get("listCheckAll"));
            if(null == targetId){
                isId = false;
            }
            moduleMap.put("id",targetId);
        }else{
            isId = false;
        }
        moduleMap.put("isId",isId);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // Only a successful render adds the method; a failed one adds nothing and raises nothing
        // here.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
