/*
 * Holds four static registries keyed by component name: a style class name, sets of styles to
 * remove grouped by kind, and two mappings between style names and inner style names. The
 * registration methods fill them, and the three map getters return the registry maps themselves
 * rather than copies.
 */
package com.garnedor.speedcode.codegenerator.core.component;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 组件样式注册表：组件样式类名、样式移除、样式与内部样式的互换
 * </p>
 */
public class StyleFactory {

    private static final Map<String, String> CLASS_NAME_MAP = new ConcurrentHashMap<>();

    /**
     * 组件名称 -> (style/innerStyle/base -> 需移除的样式)
     */
    private static final Map<String, Map<String, Set<String>>> STYLE_REMOVE = new ConcurrentHashMap<>();

    /**
     * 组件名称 -> (样式名称 -> 内部样式名称)
     */
    private static final Map<String, Map<String, String>> STYLE_EXCHANGE_TO_INNER_STYLE = new ConcurrentHashMap<>();

    /**
     * 组件名称 -> (内部样式名称 -> 样式名称)
     */
    private static final Map<String, Map<String, String>> INNER_STYLE_TO_STYLE = new ConcurrentHashMap<>();

    private StyleFactory() {
    }

    public static void addComponentClassName(String name, String className) {
        CLASS_NAME_MAP.put(name, className);
    }

    /**
     * 组件样式类名（如 .jxd_ins_elInput），未注册时为 null
     */
    public static String get(String name) {
        // A null name is guarded because ConcurrentHashMap rejects null keys.
        return name == null ? null : CLASS_NAME_MAP.get(name);
    }

    /**
     * @param name  组件名称
     * @param kind  style / innerStyle / base
     * @param style 需移除的样式
     */
    public static void addStyleRemove(String name, String kind, String style) {
        // Each kind's styles sit in a LinkedHashSet, so a repeat is ignored and insertion order is
        // kept; adding "width" twice under kind style stores it once.
        STYLE_REMOVE.computeIfAbsent(name, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(kind, k -> new LinkedHashSet<>()).add(style);
    }

    public static void addStyleExchangeToInnerStyle(String name, String styleName, String innerStyleName) {
        // Registering the same style name again overwrites its inner style name, and the
        // LinkedHashMap keeps registration order.
        STYLE_EXCHANGE_TO_INNER_STYLE.computeIfAbsent(name, k -> new LinkedHashMap<>()).put(styleName, innerStyleName);
    }

    /**
     * Filled separately from the style-to-inner-style map; this class does not keep the two
     * directions consistent.
     */
    static void addInnerStyleToStyle(String name, String innerStyleName, String styleName) {
        INNER_STYLE_TO_STYLE.computeIfAbsent(name, k -> new LinkedHashMap<>()).put(innerStyleName, styleName);
    }

    public static Map<String, Map<String, Set<String>>> getStyleRemove() {
        return STYLE_REMOVE;
    }

    public static Map<String, Map<String, String>> getStyleExchangeToInnerStyle() {
        return STYLE_EXCHANGE_TO_INNER_STYLE;
    }

    public static Map<String, Map<String, String>> getInnerStyleToStyle() {
        return INNER_STYLE_TO_STYLE;
    }
}
