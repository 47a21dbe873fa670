package com.garnedor.speedcode.codegenerator.core.generate.style;

import java.util.Map;

/**
 * <p>
 * scss变量
 * </p>
 */
public class ScssVars {

    /**
     * 手机端
     */
    private Map<String, Map<String, DefaultStyle>> mobilePage;

    /**
     * pc端
     */
    private Map<String, Map<String, DefaultStyle>> webPage;

    /**
     * <p>
     * 功能描述：获取 mobilePage
     * </p>
     *
     */
    public Map<String, Map<String, DefaultStyle>> getMobilePage() {
        // Both maps are null until set. Each has the same nested type as the parameter of
        // getCommonCssJsonByScssVars, so either can be passed to it directly.
        return mobilePage;
    }

    /**
     * <p>
     * 功能描述：设置 mobilePage
     * </p>
     *
     * @param mobilePage mobilePage
     */
    public void setMobilePage(Map<String, Map<String, DefaultStyle>> mobilePage) {
        this.mobilePage = mobilePage;
    }

    /**
     * <p>
     * 功能描述：获取 webPage
     * </p>
     *
     */
    public Map<String, Map<String, DefaultStyle>> getWebPage() {
        // The web side has the same two-level shape, a string key mapping to a map of
        // DefaultStyle.
        return webPage;
    }

    /**
     * <p>
     * 功能描述：设置 webPage
     * </p>
     *
     * @param webPage webPage
     */
    public void setWebPage(Map<String, Map<String, DefaultStyle>> webPage) {
        this.webPage = webPage;
    }
}
