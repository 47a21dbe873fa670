/*
 * Holds one condition node of an event: its branch type, the condition body and the nodes nested
 * under it.
 */
package com.garnedor.speedcode.codegenerator.core.action;

import com.garnedor.speedcode.codegenerator.core.condition.ConditionBody;

import java.util.List;

/**
 * <p>
 * 事件中的条件节点
 * </p>
 */
public class Condition {

    private String id;

    /**
     * IF / ELSE_IF / ELSE
     */
    private String conditionType;

    private ConditionBody content;

    /**
     * Child nodes stay untyped, as raw parsed objects; with no default this is null when the JSON
     * has none, unlike EventConfig, which starts with an empty list.
     */
    private List<Object> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConditionType() {
        return conditionType;
    }

    public void setConditionType(String conditionType) {
        this.conditionType = conditionType;
    }

    public ConditionBody getContent() {
        return content;
    }

    public void setContent(ConditionBody content) {
        this.content = content;
    }

    public List<Object> getChildren() {
        return children;
    }

    public void setChildren(List<Object> children) {
        this.children = children;
    }
}
