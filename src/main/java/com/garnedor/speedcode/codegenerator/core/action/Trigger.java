/*
 * Pairs an event trigger name with the arguments its handler receives; the list is kept by
 * reference, so a caller's changes show through getArgs.
 */
package com.garnedor.speedcode.codegenerator.core.action;

import java.util.List;

/**
 * <p>
 * 组件事件触发器
 * </p>
 */
public class Trigger {

    private final String name;

    private final List<String> args;

    public Trigger(String name, List<String> args) {
        this.name = name;
        this.args = args;
    }

    public String getName() {
        return name;
    }

    public List<String> getArgs() {
        return args;
    }
}
