/*
 * Registers a Spring component type under one designer key with hover support, supplies its
 * renderer visitor and an empty style template, and builds instances from JSON by binding a bean
 * and then moving backgroundImageBack into backgroundImage.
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
import com.garnedor.speedcode.elementui.visitor.element.StripShapeVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 形状组件
 * </p>
 *
 */
@Component
public class StripShapeEcharts extends LcdpComponent {

    /**
     * Runs once after Spring creates the bean; the key must be identical in all three factory
     * calls.
     */
    @PostConstruct
    public void register() {
        String key = "com.garnedor.elementui.JXDElStripShape";
        ClazzFactory.register(key, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(key, "hover", ":hover");
        StyleFactory.addComponentClassName(key, ".jxd-stripShape-item");
    }

    @Override
    public VoidVisitor visitor() {
        return new StripShapeVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Returns a new, empty, mutable map on each call; the 5 is only an initial capacity, so no
        // style fields are templated.
        return new HashMap<>(5);
    }

    /**
     * The backup key is removed unconditionally, and its value is written to backgroundImage only
     * when ToolUtil reports it non-empty, so an empty or absent value keeps whatever
     * backgroundImage the JSON bound.
     */
    public static StripShapeEcharts newComponent(JSONObject json) {
        StripShapeEcharts json2Shape = (StripShapeEcharts) ClassAdapter.jsonObjectToBean(json,StripShapeEcharts.class.getName());
        Object backgroundImageBack = json2Shape.getStyles().get("backgroundImageBack");
        json2Shape.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImageBack)) {
            json2Shape.getStyles().put("backgroundImage",backgroundImageBack);
        }
        return json2Shape;
    }
}
