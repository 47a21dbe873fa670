/*
 * Adapts a multi-ring gauge chart component from JSON into an LcdpComponent. register runs once
 * after Spring builds the bean and records the designer class name, a hover scene and the CSS
 * class .jxd-multiGauge-item. visitor returns the MultiGaugeEchartsVisitor that walks each node.
 * newComponent converts the JSON and moves the staged background image into place.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.MultiGaugeEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * echarts多环仪表盘组件
 *
 */
@Component
public class MultiGaugeEcharts extends LcdpComponent {

    @PostConstruct
    public void register(){
        String className = "com.garnedor.elementui.JXDElMultiGauge";
        ClazzFactory.register(className, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover");
        // Unlike the other components here, the CSS class uses hyphens and an item suffix rather
        // than the jxd_ins_ form.
        StyleFactory.addComponentClassName(className, ".jxd-multiGauge-item");
    }

    @Override
    public Map<String, String> styleTemplate() {
        // The map is empty, so no style key has a CSS rule template. The capacity of 16 only
        // presizes it.
        return new HashMap<>(16);
    }

    @Override
    public VoidVisitor visitor() {
        return new MultiGaugeEchartsVisitor();
    }

    /**
     * 返回MultiGaugeEcharts的工厂方法，保证MultiGaugeEcharts的生成规则
     * @param jsonObject
     * @return MultiGaugeEcharts
     */
    public static MultiGaugeEcharts newComponent(JSONObject jsonObject) {
        MultiGaugeEcharts node = ClassAdapter.jsonObjectToBean(jsonObject, MultiGaugeEcharts.class.getName());
        // The value is read before the key is removed, so it is kept. An empty value leaves
        // backgroundImage as it was.
        Object backgroundImage = node.getStyles().get("backgroundImageBack");
        node.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImage)) {
            node.getStyles().put("backgroundImage", backgroundImage);
        }
        return node;
    }
}
