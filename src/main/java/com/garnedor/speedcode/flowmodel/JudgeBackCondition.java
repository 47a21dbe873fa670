/*
 * Mutable bean holding two string fields, each read and written only through its getter and setter
 * with no validation; both stay null until set.
 */
package com.garnedor.speedcode.flowmodel;

public class JudgeBackCondition {
    private String conditionBackExpression;
    private String judgeSpellCondition;

    public String getConditionBackExpression() {
        return conditionBackExpression;
    }

    public void setConditionBackExpression(String conditionBackExpression) {
        this.conditionBackExpression = conditionBackExpression;
    }

    public String getJudgeSpellCondition() {
        return judgeSpellCondition;
    }

    public void setJudgeSpellCondition(String judgeSpellCondition) {
        this.judgeSpellCondition = judgeSpellCondition;
    }
}
