package com.garnedor.speedcode.codegenerator.core.generate.style;

/**
 * <p>
 * 样式方案
 * </p>
 */
public class StyleScheme {

    /**
     * id
     */
    private String id;

    /**
     * 名称
     */
    private String name;

    /**
     * 描述
     */
    private String desc;
    /**
     * 主题颜色
     */
    private ThemeColorProfiles themeColor;

    /**
     * 主题变量
     */
    private ThemeVars themeVars;

    /**
     * scss变量
     */
    private ComponentLibStyleProfiles scssVars;

    /**
     * 是否发布
     */
    private boolean isPublish;

    /**
     * 是否应用
     */
    private boolean isApply;

    /**
     * <p>
     * 功能描述：获取 id
     * </p>
     *
     */
    public String getId() {
        return id;
    }

    /**
     * <p>
     * 功能描述：设置 id
     * </p>
     *
     * @param id id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * <p>
     * 功能描述：获取 desc
     * </p>
     *
     */
    public String getDesc() {
        return desc;
    }

    /**
     * <p>
     * 功能描述：设置 desc
     * </p>
     *
     * @param desc desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * <p>
     * 功能描述：获取 themeColor
     * </p>
     *
     */
    public ThemeColorProfiles getThemeColor() {
        return themeColor;
    }

    /**
     * <p>
     * 功能描述：设置 themeColor
     * </p>
     *
     * @param themeColor themeColor
     */
    public void setThemeColor(ThemeColorProfiles themeColor) {
        this.themeColor = themeColor;
    }

    /**
     * <p>
     * 功能描述：获取 scssVars
     * </p>
     *
     */
    public ComponentLibStyleProfiles getScssVars() {
        // This returns the stored profiles, not a copy, and it is null until setScssVars is
        // called. Changes to its maps show through this scheme.
        return scssVars;
    }

    /**
     * <p>
     * 功能描述：设置 scssVars
     * </p>
     *
     * @param scssVars scssVars
     */
    public void setScssVars(ComponentLibStyleProfiles scssVars) {
        this.scssVars = scssVars;
    }

    /**
     * <p>
     * 功能描述：获取 isPublish
     * </p>
     *
     */
    public boolean getIsPublish() {
        // getIsPublish() and setIsPublish() make the JSON property isPublish; the value is false
        // unless set.
        return isPublish;
    }

    /**
     * <p>
     * 功能描述：设置 isPublish
     * </p>
     *
     * @param publish publish
     */
    public void setIsPublish(boolean publish) {
        isPublish = publish;
    }

    /**
     * <p>
     * 功能描述：获取 isApply
     * </p>
     *
     */
    public boolean getIsApply() {
        // The same naming rule gives the property name isApply, and the value is false by default.
        return isApply;
    }

    /**
     * <p>
     * 功能描述：设置 isApply
     * </p>
     *
     * @param apply apply
     */
    public void setIsApply(boolean apply) {
        isApply = apply;
    }

    /**
     * <p>
     * 功能描述：设置 themeVars
     * </p>
     *
     * @param themeVars themeVars
     */
    public void setThemeVars(ThemeVars themeVars) {
        this.themeVars = themeVars;
    }

    /**
     * <p>
     * 功能描述：获取 themeVars
     * </p>
     *
     */
    public ThemeVars getThemeVars() {
        // This returns the stored ThemeVars, which is null until set. It holds flat string maps
        // per platform, while scssVars holds per-scene component style settings.
        return themeVars;
    }

    /**
     * <p>
     * 功能描述：设置 name
     * </p>
     *
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * <p>
     * 功能描述：获取 name
     * </p>
     *
     */
    public String getName() {
        return name;
    }
}
