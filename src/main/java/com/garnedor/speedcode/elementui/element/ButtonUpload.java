/*
 * Defines a Spring-managed component type that, once its bean is created, maps a string key to
 * this class name and to a CSS selector. It also supplies a fresh visitor for processing and
 * rebuilds instances from JSON objects through ClassAdapter.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.ButtonUploadVoidVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class ButtonUpload extends LcdpComponent {
    @PostConstruct
    public void register() {
        // The same key ties together the class-name entry and the selector entry below.
        String key = "com.garnedor.elementui.JXDElButtonUpload";
        ClazzFactory.register(key, this.getClass().getName());
        StyleFactory.addComponentClassName(key,".jxd_ins_elButtonUpload");
    }

    @Override
    public VoidVisitor visitor() {
        return new ButtonUploadVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Returns null, so this component gives no style template map.
        return null;
    }

    public static ButtonUpload newComponent(JSONObject jsonObject) {
        // The cast holds because the class name passed is ButtonUpload's own.
        return (ButtonUpload) ClassAdapter.jsonObjectToBean(jsonObject, ButtonUpload.class.getName());
    }
}
