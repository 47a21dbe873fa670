package com.garnedor.speedcode.codegenerator.core.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 组件类注册表：设计器组件名称 -> 组件类名
 * </p>
 */
public class ClazzFactory {

    private static final Map<String, String> CLAZZ_MAP = new ConcurrentHashMap<>();

    private ClazzFactory() {
    }

    /**
     * 注册组件类
     *
     * @param name      设计器组件名称
     * @param className 组件类名
     */
    public static void register(String name, String className) {
        CLAZZ_MAP.put(name, className);
    }

    /**
     * 组件类名，未注册时为 null
     *
     * @param name 设计器组件名称
     */
    public static String get(String name) {
        return name == null ? null : CLAZZ_MAP.get(name);
    }

    /**
     * 组件类所注册的设计器组件名称，未注册时为 null
     *
     * @param className 组件类名
     */
    static String getDesignerName(String className) {
        return CLAZZ_MAP.entrySet().stream().filter(entry -> entry.getValue().equals(className))
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
