/*
 * Describes the hidden field element. At startup the Spring bean registers its class under a
 * front-end class path name and a root CSS class, and it supplies HiddenVoidVisitor.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.HiddenVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 隐藏框Component
 * </p>
 *
 */
@Component
public class Hidden extends LcdpComponent {

    @PostConstruct
    public void register() {
        String classPathName="com.garnedor.elementui.JXDElHidden";
        ClazzFactory.register(classPathName, this.getClass().getName());
        StyleFactory.addComponentClassName(classPathName,".jxd_ins_elHidden");
    }

    @Override
    public VoidVisitor visitor() {
        return new HiddenVoidVisitor();
    }

    @Override
    public Map<String,String> styleTemplate() {
        // Returned empty, so no style property of this element maps to a CSS rule.
        Map<String,String> styles=new HashMap<>();

        return styles;
    }

    /**
     * Builds the element straight from the JSON through ClassAdapter, with no changes to its style
     * map.
     */
    public static Hidden newComponent(JSONObject componentObject){
        return (Hidden) ClassAdapter.jsonObjectToBean(componentObject,Hidden.class.getName());
    }
}
