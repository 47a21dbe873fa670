/*
 * Generates the save handler for a custom selection of people, departments and roles. It reads an
 * instance key from each of three optional parameter objects (vxeTableCheck, depCheckTable,
 * perTableCheck) and renders them through SaveCustomSelect.ftl. It registers the result on the
 * context under the trigger-based method name. No action bodies or trigger are passed to the
 * template.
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
 * <p>
 * 自定义选择人员和部门回查 com.garnedor.elementui.SaveCustomSelectAction
 * </p>
 *
 */
@Component("com.garnedor.elementui.SaveCustomSelectAction")
public class SaveCustomSelectAction implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/SelectDepAndPer/SaveCustomSelect.ftl");
        // params must be non-null, because get is called on it directly below.
        Map<String, Object> params = action.getParamValues();
        //选人组件
        String key = "instanceKey";
        // Each value must be a fastjson JSONObject for the cast to succeed; an absent entry leaves
        // its key as "".
        JSONObject vxeTableCheck = (JSONObject)params.get("vxeTableCheck");
        String vxeCheckToTem = "";
        if(ToolUtil.isNotEmpty(vxeTableCheck)){
            vxeCheckToTem = vxeTableCheck.getString(key);
        }
        // All three entries are always put, so the template receives "" rather than a missing
        // value for a selection that is not configured.
        moduleMap.put("vxeCheckToTem",vxeCheckToTem);
        //选部门
        JSONObject depCheckTableInfo = (JSONObject)params.get("depCheckTable");
        String depCheckToTem = "";
        if(ToolUtil.isNotEmpty(depCheckTableInfo)){
            depCheckToTem = depCheckTableInfo.getString(key);
        }
        moduleMap.put("depCheckToTem",depCheckToTem);
        //选角色
        JSONObject perTableCheckInfo = (JSONObject)params.get("perTableCheck");
        String perCheckToTem = "";
        if(ToolUtil.isNotEmpty(perTableCheckInfo)){
            perCheckToTem = perTableCheckInfo.getString(key);
        }
        moduleMap.put("perCheckToTem",perCheckToTem);

        String trigger = action.getTrigger();
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // The name is built after rendering because it is used only to register the method, never
        // inside the template; "save1" with "click" gives "save1Click".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // A failed render adds no method to ctx.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName,renderResult.getRenderString());
        }
    }
}
