package com.garnedor.speedcode.codegenerator.core.generate.style;

/**
 * <p>
 * 组件默认样式缓存
 * </p>
 */
public interface DefaultStyleCacheService {

    /**
     * 组件的默认样式，未缓存时为空样式
     *
     * @param componentName 设计器组件名称
     * @return 默认样式
     */
    DefaultStyle get(String componentName);

    /**
     * 缓存组件的默认样式
     *
     * @param pageType      WebPage / MobilePage
     * @param componentName 设计器组件名称
     * @param defaultStyle  默认样式
     */
    void update(String pageType, String componentName, DefaultStyle defaultStyle);

    /**
     * 清空缓存
     */
    void clear();
}
