/*
 * Adds a scene name to the inherited size, style and prop maps, so one component can carry an
 * entry per scene.
 */
package com.garnedor.speedcode.codegenerator.core.generate.style;

/**
 * <p>
 * 组件在一个交互场景（scene，如 default、hover、focus）下的样式设置
 * </p>
 */
public class ComponentStyleSettings extends DefaultStyle {

    private String scene;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }
}
