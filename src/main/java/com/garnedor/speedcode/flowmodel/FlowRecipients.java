/*
 * Plain holder for a node's carbon-copy settings: the participant configuration, variables, a
 * default cc condition and a list of conditional cc rules. It follows FlowAssignment's layout and
 * adds the variables field.
 */
package com.garnedor.speedcode.flowmodel;

import java.util.List;

/**
 * 工作流流程模型的抄送人类
 */
public class FlowRecipients {
    /**
     * 抄送人的配置
     */
    private Object participantConfigs;

    /**
     * 变量名和对应的变量值
     */
    private Object variables;

    /**
     * 默认抄送条件
     */
    private String defaultCcCondtion;

    /**
     * 判断抄送条件
     */
    private List<JudgeBackCondition> judgeCcCondition;

    public Object getParticipantConfigs() {
        return participantConfigs;
    }

    public void setParticipantConfigs(Object participantConfigs) {
        this.participantConfigs = participantConfigs;
    }

    /**
     * Both variables and participantConfigs are typed as Object, so their structure is set only by
     * whoever fills them.
     */
    public Object getVariables() {
        return variables;
    }

    public void setVariables(Object variables) {
        this.variables = variables;
    }

    public String getDefaultCcCondtion() {
        return defaultCcCondtion;
    }

    public void setDefaultCcCondtion(String defaultCcCondtion) {
        this.defaultCcCondtion = defaultCcCondtion;
    }

    /**
     * The conditional cc rules reuse the JudgeBackCondition type that FlowAssignment uses for its
     * back rules.
     */
    public List<JudgeBackCondition> getJudgeCcCondition() {
        return judgeCcCondition;
    }

    public void setJudgeCcCondition(List<JudgeBackCondition> judgeCcCondition) {
        this.judgeCcCondition = judgeCcCondition;
    }
}
