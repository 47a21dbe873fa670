/*
 * Renders SetDepartment.ftl into the trigger method for picking departments from a tree. It reads
 * the instance keys of the tree chosen in "treeCheck" and of the component chosen in
 * "checkedOrTable". These are passed to the template as treeKey and tableKey. Depending on the
 * action's getResult flag, the result is either stored on the action or registered on the context
 * under the trigger name.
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
 * 部门树方法勾选部门
 *
*/
@Component("com.garnedor.elementui.SetDepartmentAction")
public class SetDepartmentAction implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/OrganizationTree/SetDepartment.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Example: instance key "deptBtn" with trigger "click" gives the method name
        // "deptBtnClick".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        //动作参数 组装勾选树id 到模版
        Map<String, Object> params = action.getParamValues();
        // With no parameters neither key is put, so the template sees both as absent.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject treeCheckId = (JSONObject) params.get("treeCheck");
            JSONObject checkedOrTableId = (JSONObject) params.get("checkedOrTable");
            LcdpComponent treeCheckComponent = ctx.getComponentMap().get(treeCheckId);
            LcdpComponent checkedTableComponent = ctx.getComponentMap().get(checkedOrTableId);
            String key = "instanceKey";
            // Both keys default to "", so whenever parameters exist, a missing selection still
            // gives the template a value.
            String treeCheckIdToTem = "";
            String checkedOrTableIdToTem = "";
            if (ToolUtil.isNotEmpty(treeCheckId)) {
                treeCheckIdToTem = treeCheckId.getString(key);
            }
            if (ToolUtil.isNotEmpty(checkedOrTableId)) {
                checkedOrTableIdToTem = checkedOrTableId.getString(key);
            }
            //注册树方法
            map.put("treeKey",treeCheckIdToTem);
            map.put("tableKey",checkedOrTableIdToTem);
        }


        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // Nothing is produced if rendering fails; otherwise getResult chooses between returning
        // the code and registering it.
        if (renderResult.isStatus()) {
            if (action.getGetResult()) {
                action.setRenderResult(renderResult.getRenderString());
            } else {
                // 将模板方法注册到生成的组件中
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
