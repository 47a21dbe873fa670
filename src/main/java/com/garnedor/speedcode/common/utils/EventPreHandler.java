/*
 * Adds a disabled-state guard to generated component events. dealDisabled builds a condition node
 * as plain JSONObject maps and inserts it at the front of each of a component's events. The node
 * holds one condition, `self['<instanceKey>Disabled'] === true`, and one child, a
 * Base.ReturnAction. So the generated handler returns early while that flag is true.
 * handlerDisabledState is separate from dealDisabled. It scans the root component's page state and
 * reports whether an instance key is listed under the "disabled" instances.
 */
package com.garnedor.speedcode.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.component.CommonState;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.RootComponent;
import com.garnedor.speedcode.codegenerator.core.condition.ConditionBody;
import com.garnedor.speedcode.codegenerator.core.condition.ConditionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * simpleEvent的预处理
 *
 */
public class EventPreHandler {

    /**
     * The component's event configs are changed in place, and a null event list is a no-op.
     * Nothing checks for an existing "preHandler" node, so each call adds one more guard to every
     * event.
     */
    public static void dealDisabled(LcdpComponent lcdpComponent) {
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (eventConfigs != null) {
            eventConfigs.forEach(eventConfig -> {
                // Every guard gets the fixed id "preHandler", so all inserted guards share it. Its
                // keys are type, id, conditionType, content and children.
                JSONObject conditionObject = new JSONObject();
                conditionObject.put("type", "condition");
                conditionObject.put("id", "preHandler");
                conditionObject.put("conditionType", "IF");

                ConditionBody conditionBody = new ConditionBody();

                ConditionItem conditionItem = new ConditionItem();
                // For example, instance key "btn1" yields the generated expression
                // self['btn1Disabled'] === true.
                conditionItem.setItemCode("self['" + lcdpComponent.getInstanceKey() + "Disabled'] === true");

                List<ConditionItem> conditionItemList = new ArrayList<>();
                conditionItemList.add(conditionItem);
                conditionBody.setConditions(conditionItemList);

                // The condition gets an empty params list rather than null.
                conditionBody.setParams(new ArrayList<>());
                conditionObject.put("content", conditionBody);

                List<Object> children = new ArrayList<>();
                JSONObject actionObject = new JSONObject();
                actionObject.put("type", "action");
                actionObject.put("actionQualifiedName", "Base.ReturnAction");
                children.add(actionObject);

                conditionObject.put("children", children);

                // Index 0 puts the guard ahead of the existing children, so it runs before them.
                // getChildren() must return a non-null, modifiable list.
                eventConfig.getChildren().add(0, conditionObject);
            });

        }
    }

    /**
     * Returns true at the first page-state entry whose "disabled" list contains the key.
     */
    public static boolean handlerDisabledState(RootComponent rootComponent, String instanceKey) {
        // 页面state处理
        for (Map.Entry<String, Object> pageStatEntry : rootComponent.getPageState().entrySet()) {
            // Each page-state value is written to JSON text and parsed back into a HashMap of
            // CommonState. This turns the generic value into typed state objects. The empty
            // Feature array adds no parser options.
            Map<String, CommonState> pageState = JSON.parseObject(JSONObject.toJSONString(pageStatEntry.getValue()), new TypeReference<HashMap<String, CommonState>>() {
            }, new Feature[0]);
            for (Map.Entry<String, CommonState> entry : pageState.entrySet()) {
                CommonState page = entry.getValue();
                Map<String, List<String>> instances = page.getInstances();
                if (instances != null) {
                    // Only the "disabled" key of instances is consulted, and List.contains matches
                    // the key by exact string equality.
                    List<String> disableInstances = instances.get("disabled");
                    if (disableInstances != null && disableInstances.contains(instanceKey)) {
                        return true;
                    }
                }
            }
        }
        // Also reached when the page state is empty or no instance lists are present.
        return false;
    }

}
