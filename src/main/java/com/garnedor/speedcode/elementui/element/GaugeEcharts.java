/*
 * Ties a gauge chart component to the code generator. Once Spring has built the bean, register
 * maps the client-side class name to this Java class and to its CSS selector. visitor hands out a
 * GaugeEchartsVisitor for the component. newComponent builds an instance from a JSON element and
 * rewrites one background style key.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.GaugeEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class GaugeEcharts extends LcdpComponent {
    @PostConstruct
    @Override
    public void register() {
        String className = "com.garnedor.elementui.JXDElGauge";
        ClazzFactory.register(className, this.getClass().getName());
        // The selector is keyed by the same client-side name passed to ClazzFactory, so both
        // registries must use one string.
        StyleFactory.addComponentClassName(className, ".jxd_ins_elGauge");
    }
    @Override
    public VoidVisitor visitor() {
        // A new visitor on each call, so no visitor state is shared between components.
        return new GaugeEchartsVisitor();
    }
    /**
     * Empty mutable map: no style key of this component has a per-property CSS template.
     */
    @Override
    public Map<String, String> styleTemplate() {
        return new HashMap<>();
    }
    /**
     * The only style rewrite is moving backgroundImageBack to backgroundImage when it is
     * non-empty; the old key is always dropped, even when empty.
     */
    public static GaugeEcharts newComponent(JSONObject ele) {
        GaugeEcharts component = ClassAdapter.jsonObjectToBean(ele, GaugeEcharts.class.getName());
        // The value is read before the removal below; reversing the two steps would lose it.
        Object backgroundImg = component.getStyles().get("backgroundImageBack");
        component.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            component.getStyles().put("backgroundImage",backgroundImg);
        }
        return component;
    }
}
