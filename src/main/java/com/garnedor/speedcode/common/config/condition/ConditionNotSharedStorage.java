/*
 * A Spring condition that matches exactly when ConditionUseSharedStorage does not, by negating
 * that class's scene lookup on the same environment.
 */
package com.garnedor.speedcode.common.config.condition;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * 不使用共享存储时成立，即 {@link ConditionUseSharedStorage} 不成立时。
 */
public class ConditionNotSharedStorage implements Condition {

    @Override
    public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
        // Both conditions share one lookup, so they cannot disagree about the configured scene.
        return !ConditionUseSharedStorage.scenes(context.getEnvironment()).isSharedStorage();
    }
}
