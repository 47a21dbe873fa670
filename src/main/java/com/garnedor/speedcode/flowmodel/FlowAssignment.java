/*
 * Plain holder for a workflow node's handler settings: the participant configuration, a default
 * back condition string and a list of conditional back rules. Getters and setters pass references
 * straight through, with no copying or validation.
 */
package com.garnedor.speedcode.flowmodel;

import java.util.List;

/**
 * 工作流流程模型的办理人类
 */
public class FlowAssignment {

    /**
     * 办理人的配置
     */
    private Object participantConfigs;

    /**
     * 默认退回条件
     */
    private String defaultBackCondtion;

    /**
     * 判断退回条件
     */
    private List<JudgeBackCondition> judgeBackCondition;

    /**
     * Typed as Object, so callers must inspect or cast whatever structure was stored here.
     */
    public Object getParticipantConfigs() {
        return participantConfigs;
    }

    public void setParticipantConfigs(Object participantConfigs) {
        this.participantConfigs = participantConfigs;
    }

    public String getDefaultBackCondtion() {
        return defaultBackCondtion;
    }

    public void setDefaultBackCondtion(String defaultBackCondtion) {
        this.defaultBackCondtion = defaultBackCondtion;
    }

    public List<JudgeBackCondition> getJudgeBackCondition() {
        return judgeBackCondition;
    }

    public void setJudgeBackCondition(List<JudgeBackCondition> judgeBackCondition) {
        this.judgeBackCondition = judgeBackCondition;
    }
}
