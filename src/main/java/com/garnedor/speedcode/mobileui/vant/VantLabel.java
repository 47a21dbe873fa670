/*
 * Defines the vant mobile label component for the code generator. At Spring startup, register()
 * ties the label id to this class and to a root CSS class, with no interaction scenes.
 * newComponent maps a render JSON object to an instance, adjusts inner styles, and clips
 * auto-width labels to the screen. visitor() returns a LabelVisitor, and styleTemplate() maps
 * style keys to CSS templates, mostly on the root selector.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.LabelVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 *  vant移动端标签组件对象
 * </p>
 *
 *
 */
@Component
public class VantLabel extends LcdpComponent {

    /**
     * Spring calls this once after the bean is built. Unlike the input and upload components, it
     * registers no interaction scenes.
     */
    @PostConstruct
    public void register(){
        String id = "com.garnedor.mobileui.JXDMobileLabel";
        ClazzFactory.register(id,this.getClass().getName());
        StyleFactory.addComponentClassName(id, ".jxd_ins_mobileLabel");
    }
    @Override
    public VoidVisitor visitor() {
        return new LabelVisitor();
    }

    /**
     * The background image is moved within the inner styles here, not the outer ones, and the move
     * happens only when the key is present.
     */
    public static VantLabel newComponent (JSONObject render) {
        VantLabel label = ClassAdapter.jsonObjectToBean(render, VantLabel.class.getName());
        Object backgroundImage = label.getInnerStyles().get("backgroundImageBack");
        label.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImage != null) {
            label.getInnerStyles().put("backgroundImage", backgroundImage);
        }
        // An auto-width label is capped at the space to the right of its left offset on a
        // 375px-wide layout, and its extra text is cut off with an ellipsis. For example, left 20
        // gives maxWidth "calc(375px - 20px)".
        if (label.isAutoWidth()) {
            int left = label.getLeft();
            label.getStyles().put("maxWidth", "calc(375px - " + left + "px)");
            label.getStyles().put("overflow", "hidden");
            label.getStyles().put("textOverflow", "ellipsis");
        }
        return label;
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> templateMap = new HashMap<>();
        templateMap.put("requireColor", "${prefix} .required{color:${val};}");
        // One letter-spacing value also sets text-indent. The template also emits a .jxd-shear
        // rule without ${prefix}, so that single-line ellipsis rule applies to every .jxd-shear
        // element on the page, not just this label.
        templateMap.put("letterSpacing", "${prefix}{letter-spacing: ${val}; text-indent: ${val};}.jxd-shear{white-space: nowrap;overflow: hidden;text-overflow: ellipsis;}");
        templateMap.put("borderTop", "${prefix}{border-top: ${val};}");
        templateMap.put("borderLeft", "${prefix}{border-left: ${val};}");
        templateMap.put("borderRight", "${prefix}{border-right: ${val};}");
        templateMap.put("borderBottom", "${prefix}{border-bottom: ${val};}");
        templateMap.put("borderRadius", "${prefix}{border-radius: ${val};}");
        templateMap.put("backgroundColor", "${prefix}{background-color: ${val};}");
        templateMap.put("backgroundImage", "${prefix}{background-image: ${val};}");
        templateMap.put("backgroundPosition", "${prefix}{background-position: ${val};}");
        templateMap.put("backgroundSize", "${prefix}{background-size: ${val};}");
        templateMap.put("backgroundRepeat", "${prefix}{background-repeat: ${val};}");
        templateMap.put("boxShadow", "${prefix}{box-shadow: ${val};}");
        templateMap.put("padding", "${prefix}{padding: ${val};}");
        return templateMap;
    }
}
