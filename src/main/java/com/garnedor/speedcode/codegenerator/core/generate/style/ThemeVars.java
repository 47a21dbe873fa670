package com.garnedor.speedcode.codegenerator.core.generate.style;

import java.util.Map;

/**
 * <p>
 * 样式方案变量
 * </p>
 */
public class ThemeVars {

    /**
     * 手机端
     */
    private Map<String, String> mobilePage;

    /**
     * pc端
     */
    private Map<String, String> webPage;

    /**
     * <p>
     * 功能描述：获取 mobilePage
     * </p>
     *
     */
    public Map<String, String> getMobilePage() {
        // These are flat string-to-string maps, one per platform, unlike the nested maps in
        // ScssVars. Both stay null until set.
        return mobilePage;
    }

    /**
     * <p>
     * 功能描述：设置 mobilePage
     * </p>
     *
     * @param mobilePage mobilePage
     */
    public void setMobilePage(Map<String, String> mobilePage) {
        this.mobilePage = mobilePage;
    }

    /**
     * <p>
     * 功能描述：获取 webPage
     * </p>
     *
     */
    public Map<String, String> getWebPage() {
        // The map is returned as stored, so edits made through it change this object.
        return webPage;
    }

    /**
     * <p>
     * 功能描述：设置 webPage
     * </p>
     *
     * @param webPage webPage
     */
    public void setWebPage(Map<String, String> webPage) {
        this.webPage = webPage;
    }
}
