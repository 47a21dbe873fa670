/*
 * Generates page-state methods for a root component. initPageState swaps out the page state map,
 * turns each group's raw value into ordered CommonState objects, and builds one method body per
 * group. States that carry conditions are wrapped in an if built by ConditionUtil. renderState
 * produces each state's code by asking every listed component's state visitor for the snippet that
 * matches the state kind.
 */
package com.garnedor.speedcode.codegenerator.core.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.garnedor.speedcode.codegenerator.core.component.visitor.StateVisitor;
import com.garnedor.speedcode.codegenerator.core.util.ConditionUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 页面根组件：带页面状态
 * </p>
 */
public abstract class RootComponent extends LcdpComponent {

    /**
     * 页面状态：状态组名称（如 common）-> (状态名称 -> {@link CommonState})
     */
    private Map<String, Object> pageState = new HashMap<>();

    /**
     * <p>
     * 功能描述：生成页面状态方法（每个状态组一个：根组件实例 + Page + 组名 + StateMe），然后清空页面状态
     * </p>
     *
     * @throws LcdpException 异常
     */
    public void initPageState() throws LcdpException {
        Map<String, Object> states = pageState;
        // The field is reset before the empty check, so each call consumes the current state and a
        // second call without new state generates nothing.
        pageState = new HashMap<>();
        if (ToolUtil.isEmpty(states)) {
            return;
        }
        for (Map.Entry<String, Object> group : states.entrySet()) {
            // The JSON round trip converts whatever the group holds into CommonState objects, and
            // LinkedHashMap keeps the states in source order, so the generated blocks follow that
            // order.
            Map<String, CommonState> commonStates = JSON.parseObject(JSON.toJSONString(group.getValue()),
                    new TypeReference<LinkedHashMap<String, CommonState>>() {
                    });
            StringBuilder body = new StringBuilder();
            for (CommonState state : commonStates.values()) {
                String stateCode = renderState(state);
                // Only a condition with at least one item is wrapped: a state with condition X
                // yields "if (X) {\n<code>}\n", otherwise its code is appended bare.
                if (state.getCondition() != null && ToolUtil.isNotEmpty(state.getCondition().getConditions())) {
                    body.append("if (").append(ConditionUtil.packageConditionBodyCode(ctx, state.getCondition()))
                            .append(") {\n").append(stateCode).append("}\n");
                } else {
                    body.append(stateCode);
                }
            }
            // For instance key "page1" and group "common" the method name becomes
            // "page1PageCommonStateMe".
            ctx.addMethod(getInstanceKey() + "Page" + ToolUtil.firstLetterToUpper(group.getKey()) + "StateMe", body.toString());
        }
    }

    /**
     * 状态下各组件实例的状态代码
     */
    private String renderState(CommonState state) throws LcdpException {
        StringBuilder code = new StringBuilder();
        if (state.getInstances() == null) {
            return "";
        }
        // Converted once per state and used only by the notCheck kind; it stays null when the
        // state has no form check parameters.
        Map<String, Map<String, String>> formCheckParam = state.getFormCheckParam() == null ? null
                : JSON.parseObject(JSON.toJSONString(state.getFormCheckParam()), new TypeReference<Map<String, Map<String, String>>>() {
                });
        for (Map.Entry<String, List<String>> instances : state.getInstances().entrySet()) {
            if (instances.getValue() == null) {
                continue;
            }
            for (String instanceKey : instances.getValue()) {
                LcdpComponent component = ctx.getComponentMap().get(instanceKey);
                // Keys missing from the context's component map are skipped silently.
                if (component == null) {
                    continue;
                }
                StateVisitor stateVisitor = (StateVisitor) component.getProvideVisitor("state");
                // The state setters take no component or context, so the visitor receives them
                // here before any setter is called.
                stateVisitor.visit(component, ctx, null);
                String stateCode;
                // Some kinds share an output: hide and hidden both give hidden code, show and
                // normal both give normal code. Any other kind yields null and adds nothing.
                switch (instances.getKey()) {
                    case "hide":
                    case "hidden":
                        stateCode = stateVisitor.setHidden();
                        break;
                    case "disabled":
                        stateCode = stateVisitor.setDisable();
                        break;
                    case "readonly":
                        stateCode = stateVisitor.setReadOnly();
                        break;
                    case "show":
                    case "normal":
                        stateCode = stateVisitor.setNormal();
                        break;
                    case "onlyDownload":
                        stateCode = stateVisitor.setOnlyDownload();
                        break;
                    case "notCheck":
                        stateCode = stateVisitor.setNotCheck(formCheckParam);
                        break;
                    default:
                        stateCode = null;
                }
                // Null or empty snippets are dropped, and each kept snippet ends with a newline.
                if (ToolUtil.isNotEmpty(stateCode)) {
                    code.append(stateCode).append('\n');
                }
            }
        }
        return code.toString();
    }

    public Map<String, Object> getPageState() {
        return pageState;
    }

    public void setPageState(Map<String, Object> pageState) {
        this.pageState = pageState;
    }
}
