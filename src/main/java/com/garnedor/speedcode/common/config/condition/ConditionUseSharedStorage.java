/*
 * A Spring condition that reads the configured scene directly from the Environment, without
 * relying on a bound properties bean, and matches when that scene reports shared storage.
 */
package com.garnedor.speedcode.common.config.condition;

import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.scenes.model.SpeedCodeScenes;

import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * 使用共享存储时成立：配置 hussar-formdesign.scenes 所选场景使用共享存储。
 * 未配置或配置有误时与 {@link SpeedCodeProperties#setScenes(String)} 一致，按 OFFLINE 处理。
 */
public class ConditionUseSharedStorage implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        return scenes(context.getEnvironment()).isSharedStorage();
    }

    /**
     * 读取配置的场景：与配置绑定时一样经 {@link SpeedCodeProperties#setScenes(String)} 解析
     *
     * @param environment 环境
     * @return 场景，缺省为 OFFLINE
     */
    static SpeedCodeScenes scenes(Environment environment) {
        // A throwaway SpeedCodeProperties is created only to reuse its setScenes parsing, so this
        // condition and the bound properties settle on the same scene.
        SpeedCodeProperties properties = new SpeedCodeProperties();
        // When the key is absent, setScenes is never called, and getScenes returns whatever
        // default the fresh object holds.
        Binder.get(environment).bind(SpeedCodeProperties.PREFIX + ".scenes", String.class).ifBound(properties::setScenes);
        return properties.getScenes();
    }
}
