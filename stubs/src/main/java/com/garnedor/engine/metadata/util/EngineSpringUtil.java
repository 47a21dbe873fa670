/*
 * Stand-in (stubs/) for engine.metadata.util.EngineSpringUtil of the maker's metadata engine, which can't be
 * had here. Only the members that the project's code calls; the beans come from the program's Spring
 * container through the project's SpringUtil.
 */

package com.garnedor.engine.metadata.util;

import com.garnedor.speedcode.common.util.SpringUtil;

/**
 * 从 Spring 容器中取引擎的 bean
 */
public final class EngineSpringUtil {

    private EngineSpringUtil() {
    }

    /**
     * 按名称取 bean，没有该名称的 bean 时抛出 NoSuchBeanDefinitionException
     */
    public static Object getBean(String name) {
        return SpringUtil.getBean(name);
    }

    /**
     * 按类型取 bean，没有时抛出 NoSuchBeanDefinitionException
     */
    public static <T> T getBean(Class<T> clazz) {
        return SpringUtil.getBean(clazz);
    }
}
