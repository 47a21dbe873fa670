/*
 * Describes the mobile horizontal container, a flex row that wraps its children, to the code
 * generator. Spring runs register after building the bean to link the designer class name with
 * this class and the root selector. styleTemplate supplies CSS templates for layout, borders and
 * background. newComponent converts JSON and then fixes display, height handling and the spacer
 * height, and visitor returns the HorizontalContainerVisitor.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.HorizontalContainerVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description 移动端水平容器组件
 *
 */
@Component
public class VantHorizontalContainer extends LcdpComponent {

    @PostConstruct
    public void register() {
        String componentClassName = "com.garnedor.mobileui.JXDMobileHorizontalContainer";
        ClazzFactory.register(componentClassName, getClass().getName());
        StyleFactory.addComponentClassName(componentClassName, ".jxd_ins_mobileHorizontalContainer");
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> styleMap = new HashMap<>();
        styleMap.put("padding", "${prefix}{padding: ${val};}");
        // The chosen display value is followed by a -webkit-flex fallback and a fixed row-wrap
        // flow, so children flow in rows and wrap onto new lines.
        styleMap.put("itemDisplay", "${prefix}{display: ${val}; display: -webkit-flex; flex-flow: row wrap; -webkit-flex-flow: row wrap;}");
        // Each alignment key also writes the -webkit- prefixed property with the same value.
        styleMap.put("itemHorizontalAlign", "${prefix}{justify-content: ${val}; -webkit-justify-content: ${val};}");
        styleMap.put("itemVerticalAlign", "${prefix}{align-content: ${val}; -webkit-align-content: ${val};}");
        styleMap.put("itemLineAlign", "${prefix}{align-items: ${val}; -webkit-align-items: ${val};}");
        styleMap.put("borderTop", "${prefix}{border-top: ${val};}");
        styleMap.put("borderLeft", "${prefix}{border-left: ${val};}");
        styleMap.put("borderRight", "${prefix}{border-right: ${val};}");
        styleMap.put("borderBottom", "${prefix}{border-bottom: ${val};}");
        styleMap.put("borderRadius", "${prefix}{border-radius: ${val};}");
        styleMap.put("backgroundColor", "${prefix}{background-color: ${val};}");
        styleMap.put("backgroundImage", "${prefix}{background-image: ${val};}");
        styleMap.put("backgroundPosition", "${prefix}{background-position: ${val};}");
        styleMap.put("backgroundSize", "${prefix}{background-size: ${val};}");
        styleMap.put("backgroundRepeat", "${prefix}{background-repeat: ${val};}");
        styleMap.put("boxShadow", "${prefix}{box-shadow: ${val};}");
        // Targets only the direct .virtual-div-for-rows child and fixes its width at 100%.
        styleMap.put("virtualHeight", "${prefix}>.virtual-div-for-rows{height: ${val}; width: 100%;}");
        return styleMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new HorizontalContainerVisitor();
    }

    public static VantHorizontalContainer newComponent(JSONObject component) {
        VantHorizontalContainer container = (VantHorizontalContainer) ClassAdapter.jsonObjectToBean(component, VantHorizontalContainer.class.getName());
        // The background from backgroundImageBack is moved to the backgroundImage key. A missing
        // entry leaves backgroundImage as it is.
        Object backgroundImg = container.getInnerStyles().get("backgroundImageBack");
        container.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            container.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        // The designer height becomes a min-height in the outer styles, so 120 becomes 120px and
        // the box may grow past it. getHeight must not return null, or toString throws.
        String minHeight = container.getHeight().toString() + "px";
        container.getStyles().put("min-height", minHeight);
        // Display is forced to flex and auto height is turned on, whatever the JSON held.
        container.setDisplay("flex");
        container.setAutoHeight(true);
        // A virtualHeight of 0 renders height: 0 for the spacer row child through the template
        // above.
        container.getInnerStyles().put("virtualHeight", "0");
        return container;
    }

}
