/*
 * Declares the icon component for the code generator. On Spring startup, register() maps the icon
 * class string to this class, to the ".jxd_ins_elIcon" style class and to a ":hover" interaction
 * scene. newComponent() builds an icon from JSON and applies disabled handling, then shows a
 * not-allowed cursor when the disabled prop is true.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.utils.EventPreHandler;
import com.garnedor.speedcode.elementui.visitor.element.ElIconVoidVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @description 图标组件
 */
@Component
public class ElIcon extends LcdpComponent {

    /**
     * Runs once after Spring creates the bean, registering the class string with the class, style
     * and interaction factories.
     */
    @PostConstruct
    public void register(){
        String clazz = "com.garnedor.elementui.Icon";
        ClazzFactory.register(clazz,this.getClass().getName());
        StyleFactory.addComponentClassName(clazz,".jxd_ins_elIcon");
        InteractiveClassFactory.addComponentSceneClass(clazz,"hover",":hover");

    }
    @Override
    public VoidVisitor visitor() {
        return new ElIconVoidVisitor();
    }

    /**
     * Returns null rather than an empty map, so the icon has no style templates.
     */
    @Override
    public Map<String, String> styleTemplate() {
        return null;
    }

    public static ElIcon newComponent(JSONObject jsonObject) {
        ElIcon elIcon =(ElIcon) ClassAdapter.jsonObjectToBean(jsonObject, ElIcon.class.getName());
        EventPreHandler.dealDisabled(elIcon);
        // Matches only a Boolean true; a string "true" in props leaves the cursor unchanged.
        if(Boolean.TRUE.equals(elIcon.getProps().get("disabled"))) elIcon.getStyles().put("cursor", "not-allowed");
        return  elIcon;
    }
}
