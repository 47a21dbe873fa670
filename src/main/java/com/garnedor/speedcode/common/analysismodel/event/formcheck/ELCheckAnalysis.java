/*
 * Holds the EL check settings for an onchange event: the id of the form being checked and the list
 * of ELCheckItemAnalysis rules applied to it.
 */
package com.garnedor.speedcode.common.analysismodel.event.formcheck;

import java.util.List;

/**
 * onchange事件 EL校验属性对象
 *
 */
public class ELCheckAnalysis {
    
    /** 表单ID */
    private String formId;

    /** 规则列表 */
    private List<ELCheckItemAnalysis> rules;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public List<ELCheckItemAnalysis> getRules() {
        return rules;
    }

    public void setRules(List<ELCheckItemAnalysis> rules) {
        this.rules = rules;
    }
}
