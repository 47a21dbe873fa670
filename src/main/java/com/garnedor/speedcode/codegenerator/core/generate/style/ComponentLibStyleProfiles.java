/*
 * Holds style tables for mobile pages and for web pages, each keyed by component name and listing
 * that component's settings for several interaction scenes; a plain bean, so either map is null
 * until set.
 */
package com.garnedor.speedcode.codegenerator.core.generate.style;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 组件库样式配置：组件名称 -> 各交互场景的样式设置
 * </p>
 */
public class ComponentLibStyleProfiles {

    /**
     * 手机端
     */
    private Map<String, List<ComponentStyleSettings>> mobilePage;

    /**
     * pc端
     */
    private Map<String, List<ComponentStyleSettings>> webPage;

    public Map<String, List<ComponentStyleSettings>> getMobilePage() {
        return mobilePage;
    }

    public void setMobilePage(Map<String, List<ComponentStyleSettings>> mobilePage) {
        this.mobilePage = mobilePage;
    }

    public Map<String, List<ComponentStyleSettings>> getWebPage() {
        return webPage;
    }

    public void setWebPage(Map<String, List<ComponentStyleSettings>> webPage) {
        this.webPage = webPage;
    }
}
