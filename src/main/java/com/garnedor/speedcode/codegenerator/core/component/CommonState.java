/*
 * Holds one page state: a label, the condition under which it applies, the component instances
 * grouped by state category, and an untyped parameter for cancelling required checks.
 */
package com.garnedor.speedcode.codegenerator.core.component;

import com.garnedor.speedcode.codegenerator.core.condition.ConditionBody;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 页面状态：满足条件时各类状态（hidden、disabled、readonly、notCheck ...）下的组件实例
 * </p>
 */
public class CommonState {

    private String text;

    private ConditionBody condition;

    /**
     * 状态类别 -> 组件实例
     */
    private Map<String, List<String>> instances;

    /**
     * 取消必填校验的参数：组件实例 -> {formKey, field}
     */
    private Object formCheckParam;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ConditionBody getCondition() {
        return condition;
    }

    public void setCondition(ConditionBody condition) {
        this.condition = condition;
    }

    public Map<String, List<String>> getInstances() {
        return instances;
    }

    public void setInstances(Map<String, List<String>> instances) {
        this.instances = instances;
    }

    public Object getFormCheckParam() {
        return formCheckParam;
    }

    public void setFormCheckParam(Object formCheckParam) {
        this.formCheckParam = formCheckParam;
    }
}
