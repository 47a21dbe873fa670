/*
 * Holds one theme color string per platform, mobile and web, as a plain bean whose fields stay
 * null until set; the color format is not checked here.
 */
package com.garnedor.speedcode.codegenerator.core.generate.style;

/**
 * <p>
 * 主题色：手机端与pc端
 * </p>
 */
public class ThemeColorProfiles {

    /**
     * 手机端
     */
    private String mobilePage;

    /**
     * pc端
     */
    private String webPage;

    public String getMobilePage() {
        return mobilePage;
    }

    public void setMobilePage(String mobilePage) {
        this.mobilePage = mobilePage;
    }

    public String getWebPage() {
        return webPage;
    }

    public void setWebPage(String webPage) {
        this.webPage = webPage;
    }
}
