/*
 * Links a form-check rule id to the component instances that take part in that rule for an
 * onchange check. The instance list is stored and returned as given.
 */
package com.garnedor.speedcode.common.analysismodel.event.formcheck;

import java.util.List;

/**
 * onchange事件 EL校验规则项属性对象
 *
 */
public class ELCheckItemAnalysis {

    /** 表单校验规则id */
    private String ruleId;

    /** 参与校验的组件实例 */
    private List<String> ruleInstances;

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public List<String> getRuleInstances() {
        return ruleInstances;
    }

    public void setRuleInstances(List<String> ruleInstances) {
        this.ruleInstances = ruleInstances;
    }
}
