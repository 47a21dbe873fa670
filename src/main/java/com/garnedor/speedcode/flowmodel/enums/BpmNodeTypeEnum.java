/*
 * Maps each node kind to a fully qualified type string held in type; the constructor never sets
 * name, so it is null until setName is called.
 */
package com.garnedor.speedcode.flowmodel.enums;

public enum BpmNodeTypeEnum {
    BPM_START("com.garnedor.workflow.Start"),
    BPM_END("com.garnedor.workflow.End"),
    BPM_USER("com.garnedor.workflow.User"),
    BPM_SEQUENCE("com.garnedor.elementui.JxdPath"),
    BPM_EXCLUSIVE_GATEWAY("com.garnedor.workflow.Exclusive"),
    BPM_INCLUSIVE_GATEWAY("com.garnedor.workflow.Inclusive"),
    BPM_PARALLEL_GATEWAY("com.garnedor.workflow.Parallel"),
    BPM_CALL_ACTIVITY("com.garnedor.workflow.CallActivity");
    private String type;
    private String name;
    private BpmNodeTypeEnum(String val) {
        type = val;
    }

    public String getType() {
        return type;
    }

    /**
     * Enum constants are singletons, so setType changes the value every caller sees for that
     * constant.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
