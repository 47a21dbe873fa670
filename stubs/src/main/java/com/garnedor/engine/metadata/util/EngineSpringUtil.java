/*
 * Stand-in (stubs/) for engine.metadata.util.EngineSpringUtil of the maker's metadata engine, which can't be
 * had here. Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 从 Spring 容器中取引擎的 bean
 */
@Component
public class EngineSpringUtil implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        EngineSpringUtil.context = applicationContext;
    }

    /**
     * 按名称取 bean，没有该名称的 bean 时抛出 NoSuchBeanDefinitionException
     */
    public static Object getBean(String name) {
        return context.getBean(name);
    }

    /**
     * 按类型取 bean，没有时返回 null
     */
    public static <T> T getBean(Class<T> clazz) {
        return context.getBeanProvider(clazz).getIfAvailable();
    }
}
