/*
 * Declares a Spring component type that registers a key, its class name and a CSS selector with
 * the class and style factories on startup. It creates a new visitor on every call and builds
 * instances from JSON through ClassAdapter.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.ComplexComponentVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class ComplexComponent extends LcdpComponent {
    @PostConstruct
    public void register() {
        // This key is the one string passed to both factories below.
        String key = "com.garnedor.echart.JXDElComplex";
        ClazzFactory.register(key, this.getClass().getName());
        StyleFactory.addComponentClassName(key,".jxd_ins_elComplex");
    }

    @Override
    public VoidVisitor visitor() {
        return new ComplexComponentVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Each call yields a new, empty map rather than null, so callers can iterate it without a
        // null check.
        return new HashMap<>();
    }

    public static ComplexComponent newComponent(JSONObject jsonObject) {
        // The cast holds because the target class name given is ComplexComponent's own.
        return (ComplexComponent) ClassAdapter.jsonObjectToBean(jsonObject, ComplexComponent.class.getName());
    }
}
