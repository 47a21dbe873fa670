/*
 * Generates validation code for a set of component instances against one rule defined on the root
 * component. It resolves each instance id in checkInstance to the render value of that instance's
 * "value". It picks the rule whose id equals checkRule from the root's "rules" array. It then
 * pairs each rule item with its FormCheckObject definition from FormCheckInfo.formCheckMap. The
 * same value map feeds two templates. One render becomes the trigger's method, the other becomes a
 * separate verify method. The action's return value is registered as the check-result variable
 * name.
 */
package com.garnedor.speedcode.common.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.instanceCheck.InstanceCheckItem;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.runner.formcheck.FormCheckInfo;
import com.garnedor.speedcode.common.runner.formcheck.FormCheckObject;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("Base.InstanceCheckAction")
public class InstanceCheck implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> encapsulationValueMap = new HashMap<>(16);
        ctx.getComponentMap();
        Map<String, Object> params = action.getParamValues();
        Map<String, String> instanceVerify = new HashMap<>();
        List<InstanceCheckItem> content = new ArrayList<>();
        List<JSONObject> InsCheckObjects = new ArrayList<>();
        // The rules live in the root component's props, not on the action, so every check action
        // on a page shares the same rule list.
        JSONArray rules = (JSONArray) ctx.getRootLcdpComponent().getProps().get("rules");
        String trigger = action.getTrigger();

        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        String ruleId = (String) params.get("checkRule");
        String instances = (String) params.get("checkInstance");
        // checkInstance is a comma-separated list of component ids. Each id becomes one entry in
        // instanceVerify.
        String[] instanceArray = instances.split(",");
        String ruleName = "";
        // This default name stays in use only when no rule id matches.
        String checkResult = "checkResult";
        for (String ins : instanceArray) {
            // Each instance is read through its "value" data item.
            ComponentReference insReference = new ComponentReference(ins, Collections.singletonList("value"));
            ComponentData insData = DataConfigUtil.getDataConfigValue(ctx, insReference);
            // Unresolved instances map to "''", so the template still gets a key for every listed
            // id.
            instanceVerify.put(ins, null == insData ? "''" : insData.getRenderValue());
        }
        // Every rule is scanned with no break. If several share the id, the last match supplies
        // content and name. For example, a matching rule named "login" yields checkResult
        // "loginCheckResult".
        for (int i = 0; i < rules.size(); i++) {
            JSONObject rule = rules.getJSONObject(i);
            if (rule.get("id").equals(ruleId)) {
                content = JSONObject.parseArray(rule.get("content").toString(), InstanceCheckItem.class);
                ruleName = (String) rule.get("name");
                checkResult = ruleName + "CheckResult";
            }
        }
        // With no matching rule or an empty content list, nothing is rendered, no method is added
        // and no return value is registered.
        if (content.size() > 0) {
            RenderCore renderCore = new RenderCore(), verifyRenderCore = new RenderCore();
            Map<String, FormCheckObject> formCheckMap = FormCheckInfo.formCheckMap;
            encapsulationValueMap.put("contents", content);
            for (InstanceCheckItem checkItem : content) {
                // Check types missing from formCheckMap are left out of checkList, though they
                // remain in "contents".
                FormCheckObject formCheckObject = formCheckMap.get(checkItem.getCheckType());
                if (ToolUtil.isNotEmpty(formCheckObject)) {
                    String errorMsg = checkItem.getErrorMsg();
                    // The serialize-then-parse round trip produces a fresh JSONObject. Adding
                    // errorMsg and customValue therefore does not alter the shared FormCheckObject
                    // held in the static map.
                    JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(formCheckObject));
                    jsonObject.put("errorMsg", errorMsg);
                    jsonObject.put("customValue", checkItem.getCheckValue());
                    InsCheckObjects.add(jsonObject);
                }
            }
            encapsulationValueMap.put("checkList", InsCheckObjects);
            encapsulationValueMap.put("components", instanceVerify);
            encapsulationValueMap.put("instanceKey", triggerName);
            encapsulationValueMap.put("ruleName", ruleName);
            encapsulationValueMap.put("checkResult", checkResult);

            renderCore.registerTemplatePath("template/common/event/instanceCheck.ftl");
            renderCore.registerParam(encapsulationValueMap);
            verifyRenderCore.registerTemplatePath("/template/common/event/verify.ftl");
            verifyRenderCore.registerParam(encapsulationValueMap);
            RenderResult renderResult = renderCore.render();
            RenderResult verifyRenderResult = verifyRenderCore.render();
            // Registered before the render status is checked, so the action id maps to checkResult
            // even when neither method is added.
            ctx.addReturnValue(action.getId(), checkResult);
            if (renderResult.isStatus() && verifyRenderResult.isStatus()) {
                // Both methods are added only when both renders succeed; the verify method's
                // name is suffixed with the rule name.
                ctx.addMethod(triggerName + "InstanceVerify" + ruleName, verifyRenderResult.getRenderString());
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }


    }
}
