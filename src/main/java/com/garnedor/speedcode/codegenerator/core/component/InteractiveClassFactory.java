/*
 * Static registry of interaction scene classes, keyed first by component name and then by scene,
 * shared by every caller in the JVM.
 */
package com.garnedor.speedcode.codegenerator.core.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * 组件交互场景的样式类注册表（如 hover -> :hover）
 * </p>
 */
public class InteractiveClassFactory {

    private static final Map<String, Map<String, String>> SCENE_CLASS_MAP = new ConcurrentHashMap<>();

    private InteractiveClassFactory() {
    }

    public static void addComponentSceneClass(String name, String scene, String sceneClass) {
        // The inner map is created on the first scene for a name; registering the same scene again
        // overwrites its class.
        SCENE_CLASS_MAP.computeIfAbsent(name, k -> new ConcurrentHashMap<>()).put(scene, sceneClass);
    }

    /**
     * 场景样式类，未注册时为 null
     */
    public static String getComponentSceneClass(String name, String scene) {
        // A null name or scene returns null here, because ConcurrentHashMap rejects null keys.
        Map<String, String> sceneClasses = name == null ? null : SCENE_CLASS_MAP.get(name);
        return sceneClasses == null || scene == null ? null : sceneClasses.get(scene);
    }
}
