/*
 * Builds the generated method for selecting a tree-table row, where "from" gives the value to
 * select. If the "selectRowValue" parameter holds a "from" reference with an instance key, that
 * component is looked up in the context and its "value" visitor renders the value for the
 * referenced instance data. Otherwise DataConfigUtil resolves the reference, and "''" is used when
 * that returns nothing. The resolved value, the tree table's key and the source instance key fill
 * the TreeTableSelectRow template, and the output is added to the context without any render
 * status check.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @Description: 选择列表数据组件编译
 */
@Component("com.garnedor.elementui.TreeTableSelectRowAction")
public class TreeTableSelectRow implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Method name built from the current component's instance key and the trigger after
        // firstLetterToUpper.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        Map<String, Object> allParams = action.getParamValues();
        JSONObject params = (JSONObject) allParams.get("selectRowValue");
        // String.valueOf turns a missing "treeTableSelectRow" entry into the text "null" rather
        // than a null reference.
        String treeTableInstanceKey = String.valueOf(allParams.get("treeTableSelectRow"));
        ComponentReference from = null;
        String fromInstanceKey = "";
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get("from"))) {
            // The "from" entry is turned into text and parsed into a ComponentReference, so it may
            // arrive as a JSON object or a JSON string.
            from = JSON.parseObject(params.get("from").toString(), ComponentReference.class);
            fromInstanceKey = from.getInstanceKey();
        }
        boolean isNotEmptyFromInstanceKey = ToolUtil.isNotEmpty(fromInstanceKey);
        if (isNotEmptyFromInstanceKey) {
            LcdpComponent fromComponent = ctx.getComponentMap().get(fromInstanceKey);
            if (ToolUtil.isNotEmpty(fromComponent)) {
                ValueVisitor fromVis = (ValueVisitor) fromComponent.getProvideVisitor("value");
                fromComponent.accept(fromVis, ctx, null);
                // Every "this" in the rendered value becomes "self", so "this.form.name" becomes
                // "self.form.name". When the instance key is set but no component has it, no
                // "from" key is put at all.
                map.put("from", fromVis.getDataItemValue(from.getInstanceData()).getRenderValue()
                        .replace("this", "self"));
            }
        } else {
            // This branch is also reached when no "from" was given, in which case from is still
            // null when it is passed here.
            ComponentData data = DataConfigUtil.getDataConfigValue(ctx, from);
            if (null != data) {
                map.put("from", data.getRenderValue());
            } else {
                // The text '' is an empty string literal in the generated code.
                map.put("from", "''");
            }
        }
        map.put("treeTableInstanceKey", treeTableInstanceKey);
        map.put("fromInstanceKey", fromInstanceKey);
        ctx.addMethod(triggerName, RenderUtil.renderTemplate("/template/elementui/event/TreeTableSelectRow.ftl", map));
    }
}
