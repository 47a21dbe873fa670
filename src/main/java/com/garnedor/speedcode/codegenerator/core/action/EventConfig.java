/*
 * Holds the event configuration of one component trigger: the trigger name, its description, its
 * parameters and the top-level condition and action nodes.
 */
package com.garnedor.speedcode.codegenerator.core.action;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 组件事件配置：触发器及其下的条件、动作
 * </p>
 */
public class EventConfig {

    private String trigger;

    private String desc;

    /**
     * No default, so this stays null when absent.
     */
    private List<EventParam> eventParams;

    /**
     * 子节点（type 为 condition 或 action 的 JSON）
     */
    private List<Object> children = new ArrayList<>();

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<EventParam> getEventParams() {
        return eventParams;
    }

    public void setEventParams(List<EventParam> eventParams) {
        this.eventParams = eventParams;
    }

    public List<Object> getChildren() {
        return children;
    }

    public void setChildren(List<Object> children) {
        this.children = children;
    }
}
