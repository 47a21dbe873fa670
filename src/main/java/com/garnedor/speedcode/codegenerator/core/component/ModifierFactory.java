/*
 * Keeps a static, thread-safe registry of event modifiers per component name and event.
 * addComponentEventModifier fills it, and a repeat registration for the same name and event
 * replaces the earlier modifier.
 */
package com.garnedor.speedcode.codegenerator.core.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 组件事件修饰符注册表（如 click -> native，生成 @click.native）
 * </p>
 */
public class ModifierFactory {

    private static final Map<String, Map<String, String>> MODIFIER_MAP = new ConcurrentHashMap<>();

    private ModifierFactory() {
    }

    public static void addComponentEventModifier(String name, String event, String modifier) {
        MODIFIER_MAP.computeIfAbsent(name, k -> new ConcurrentHashMap<>()).put(event, modifier);
    }

    /**
     * 事件修饰符，未注册时为 null
     */
    static String get(String name, String event) {
        // A null name returns null before any lookup because ConcurrentHashMap rejects null keys.
        Map<String, String> modifiers = name == null ? null : MODIFIER_MAP.get(name);
        return modifiers == null ? null : modifiers.get(event);
    }
}
