/*
 * Keeps component default styles in memory, grouped by page type and then by component name, in
 * concurrent maps shared by every caller.
 */
package com.garnedor.speedcode.codegenerator.core.generate.style;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 组件默认样式缓存（内存）：页面类型 -> 组件名称 -> 默认样式
 * </p>
 */
@Service
public class DefaultStyleCacheServiceImpl implements DefaultStyleCacheService {

    private final Map<String, Map<String, DefaultStyle>> cache = new ConcurrentHashMap<>();

    @Override
    public DefaultStyle get(String componentName) {
        // Lookup ignores page type: the first page-type map holding the name wins, and iteration
        // order is unspecified, so a name cached for both page types may come from either.
        for (Map<String, DefaultStyle> pageStyles : cache.values()) {
            DefaultStyle defaultStyle = componentName == null ? null : pageStyles.get(componentName);
            if (defaultStyle != null) {
                return defaultStyle;
            }
        }
        // A miss or a null name yields a fresh empty style, which is not cached.
        return new DefaultStyle();
    }

    @Override
    public void update(String pageType, String componentName, DefaultStyle defaultStyle) {
        cache.computeIfAbsent(pageType, k -> new ConcurrentHashMap<>()).put(componentName, defaultStyle);
    }

    @Override
    public void clear() {
        cache.clear();
    }
}
