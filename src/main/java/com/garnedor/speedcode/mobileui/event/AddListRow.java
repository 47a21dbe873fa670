/*
 * Builds the client-side handler for an add-list-row action by filling the AddListRow.ftl template
 * and adding the result to ctx as a method. The method name joins the current component's instance
 * key with the capitalised trigger. The addListRow parameter names a target component: its value
 * visitor supplies the data name, and its component_cols fields become optCols. The isId flag
 * tells the template whether a target component was found, and the method is added only when
 * rendering succeeds.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSONArray;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.TableFieldUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.garnedor.mobileui.AddListRowAction")
public class AddListRow implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/AddListRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // For example, instance key button1 with trigger click gives button1Click, the name under
        // which the rendered method is added.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        boolean isId = true;
        if (null != params){
            String targetId = String.valueOf(params.get("addListRow"));
            if(null == targetId){
                isId = false;
            }
            moduleMap.put("id",targetId);

            // The target must be a key of ctx's component map; when it is not, isId is cleared and
            // dataName, optCols and unReferences stay out of the template map.
            LcdpComponent editTableIns = ctx.getComponentMap().get(targetId);
            ValueVisitor valueVisitor = null;
            if (ToolUtil.isNotEmpty(editTableIns)) {
                valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
                // visit runs before getDataItemValue so that the value read next belongs to
                // editTableIns.
                valueVisitor.visit(editTableIns, ctx, null);
                String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
                moduleMap.put("dataName", dataName);
                List<String> valueItem = new ArrayList();
                valueItem.add("value");
                // unReferences is only ever set to true, and only when the component's value
                // status is NONE; otherwise the key is absent from the map.
                if (ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(editTableIns, ctx, valueItem))) {
                    moduleMap.put("unReferences", true);
                }
                JSONArray optCols = TableFieldUtil.getRealAllTableFieldArray(Collections.singletonList("component_cols"), editTableIns);
                moduleMap.put("optCols", optCols);
            }else {
                isId = false;
            }
        }else{
            isId = false;
        }
        moduleMap.put("isId",isId);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds no method and raises nothing here.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
