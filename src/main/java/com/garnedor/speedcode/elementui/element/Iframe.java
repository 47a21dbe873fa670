/*
 * Ties an embedded-frame component to the code generator, in the same shape as the other element
 * classes. register runs after Spring creation and records the client-side class name against this
 * class and its CSS selector. visitor returns an IframeVoidVisitor. newComponent converts a JSON
 * element to an Iframe and rewrites one background style key.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.IframeVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 内嵌框架Iframe
 */
@Component
public class Iframe extends LcdpComponent {
    /**
     * Runs once after the bean is built, so lookups by the client-side name can find this class.
     */
    @PostConstruct
    @Override
    public void register() {
        String className = "com.garnedor.elementui.JXDElIframe";
        ClazzFactory.register(className, this.getClass().getName());
        // Uses the same name string as the ClazzFactory call, linking selector and Java class.
        StyleFactory.addComponentClassName(className, ".jxd_ins_iframe");
    }

    @Override
    public VoidVisitor visitor() {
        return new IframeVoidVisitor();
    }
    /**
     * Empty mutable map: no style key of this component has a per-property CSS template.
     */
    @Override
    public Map<String, String> styleTemplate() {
        return new HashMap<>();
    }
    /**
     * The old backgroundImageBack key is always dropped; a non-empty value is moved to
     * backgroundImage.
     */
    public static Iframe newComponent(JSONObject ele) {
        Iframe component = ClassAdapter.jsonObjectToBean(ele, Iframe.class.getName());
        // Read before removal, otherwise the value would be gone. A value that ToolUtil treats as
        // empty leaves no background key at all.
        Object backgroundImg = component.getStyles().get("backgroundImageBack");
        component.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            component.getStyles().put("backgroundImage",backgroundImg);
        }
        return component;
    }
}
