/*
 * Bean holding one component's default look: optional width and height plus maps for styles, inner
 * styles and props. The three maps start as empty HashMaps, so callers can read or put into them
 * without null checks, though the setters can replace them, including with null.
 */
package com.garnedor.speedcode.codegenerator.core.generate.style;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 组件默认样式（一个交互场景的样式）：宽高、样式、内部样式、属性
 * </p>
 */
public class DefaultStyle {

    private Integer width;

    private Integer height;

    private Map<String, String> styles = new HashMap<>();

    /**
     * Raw Map, so its keys and values are unchecked.
     */
    private Map innerStyles = new HashMap();

    private Map<String, Object> props = new HashMap<>();

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Map<String, String> getStyles() {
        return styles;
    }

    public void setStyles(Map<String, String> styles) {
        this.styles = styles;
    }

    public Map getInnerStyles() {
        return innerStyles;
    }

    public void setInnerStyles(Map innerStyles) {
        this.innerStyles = innerStyles;
    }

    public Map<String, Object> getProps() {
        return props;
    }

    public void setProps(Map<String, Object> props) {
        this.props = props;
    }
}
