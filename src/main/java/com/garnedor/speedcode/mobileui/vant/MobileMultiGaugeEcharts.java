/*
 * Registers a mobile multi-gauge chart component and builds it from designer JSON. register binds
 * the id to this class, records a hover state selector and records the root class name.
 * styleTemplate returns an empty map, so no style key maps to a CSS rule. newComponent always
 * removes backgroundImageBack and copies it to backgroundImage only when ToolUtil.isNotEmpty
 * accepts the value.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.MultiGaugeEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * mobileMultiGaugeEcharts实体
 * </p>
 *
 */
@Component
public class MobileMultiGaugeEcharts extends LcdpComponent {

    /**
     * Runs once after Spring constructs the bean, so the id, the hover state and the root class
     * are registered before any instance is built.
     */
    @PostConstruct
    public void register() {
        String id = "com.garnedor.mobileui.JXDMobileElMultiGauge";
        ClazzFactory.register(id, this.getClass().getName());
        // Unlike the other chart components, this one has an interaction state, the ":hover"
        // pseudo-class.
        InteractiveClassFactory.addComponentSceneClass(id, "hover", ":hover");
        StyleFactory.addComponentClassName(id, ".jxd-mobile-multiGauge-item");
    }

    public Map<String, String> styleTemplate() {
        // The 16 is only the starting capacity of the HashMap. The map itself is empty.
        return new HashMap<>(16);
    }

    @Override
    public VoidVisitor visitor() {
        return new MultiGaugeEchartsVisitor();
    }

    public static MobileMultiGaugeEcharts newComponent(JSONObject object) {
        MobileMultiGaugeEcharts multiGaugeEcharts = (MobileMultiGaugeEcharts) ClassAdapter.jsonObjectToBean(object, MobileMultiGaugeEcharts.class.getName());
        Object backgroundImg = multiGaugeEcharts.getStyles().get("backgroundImageBack");
        multiGaugeEcharts.getStyles().remove("backgroundImageBack");
        // A value that fails the check is not written, and any backgroundImage already in the
        // styles stays unchanged.
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            multiGaugeEcharts.getStyles().put("backgroundImage", backgroundImg);
        }
        return multiGaugeEcharts;
    }

}
