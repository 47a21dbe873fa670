/*
 * Defines two engine kinds, configuration and invocation, each holding a description string.
 */
package com.garnedor.speedcode.backcode.lrengine.constant;

public enum EngineTypeEnum {
    CONFIG("配置引擎"),
    INVOKE("调用引擎");
    private String desc;

    EngineTypeEnum(String desc) {
        this.desc = desc;
    }
}
