package com.garnedor.speedcode.codegenerator.core.generate.dto;

import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;

import java.util.Map;

/**
 * <p>
 * 默认样式
 * </p>
 */
public class DefaultStyleDTO {

    /**
     * pc端默认样式
     */
    Map<String, DefaultStyle> webPage;

    /**
     * 手机端默认样式
     */
    Map<String, DefaultStyle> mobilePage;

    /**
     * <p>
     * 功能描述：获取 webPage
     * </p>
     *
     */
    public Map<String, DefaultStyle> getWebPage() {
        // The field has no initial value, so this is null until setWebPage is called. The map is
        // stored as given, not copied.
        return webPage;
    }

    /**
     * <p>
     * 功能描述：设置 webPage
     * </p>
     *
     * @param webPage webPage
     */
    public void setWebPage(Map<String, DefaultStyle> webPage) {
        this.webPage = webPage;
    }

    /**
     * <p>
     * 功能描述：获取 mobilePage
     * </p>
     *
     */
    public Map<String, DefaultStyle> getMobilePage() {
        // Like webPage, this is null until it is set, and it holds the mobile-side styles keyed by
        // string.
        return mobilePage;
    }

    /**
     * <p>
     * 功能描述：设置 mobilePage
     * </p>
     *
     * @param mobilePage mobilePage
     */
    public void setMobilePage(Map<String, DefaultStyle> mobilePage) {
        this.mobilePage = mobilePage;
    }
}
