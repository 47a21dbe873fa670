/*
 * Describes a toggle switch component to the code generator. When Spring creates the bean,
 * `register` files the sign under the class name, along with disabled and readonly scene classes
 * and the root CSS class. `styleTemplate` maps style keys to rules on the ion-toggle element,
 * mostly through Ionic custom properties. `visitor` supplies this component's visitor, and
 * `newComponent` builds an instance from JSON.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.ToggleVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * IonicUi IonicToggle
 * 开关
 *
 */
@Component
public class IonicToggle extends LcdpComponent {

    /**
     * 实例化时会调用
     */
     @PostConstruct
     public void register(){
         String sign = "com.garnedor.ionicui.JXDIonToggle";
         ClazzFactory.register(sign, this.getClass().getName());
         InteractiveClassFactory.addComponentSceneClass(sign, "disabled", ".disabled");
         // Besides disabled, the toggle adds a readonly scene class, which the upload and textarea
         // components do not register.
         InteractiveClassFactory.addComponentSceneClass(sign, "readonly", ".readonly");
         StyleFactory.addComponentClassName(sign, ".jxd_ins_ionToggle");
     }

    @Override
    public VoidVisitor visitor() {
        return new ToggleVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String>cssMap=new HashMap<>();
        // These first six templates insert the value as given, so colours and lengths must carry
        // their own units.
        cssMap.put("padding", "${prefix} ion-toggle{padding:${val};}");
        cssMap.put("paddingInline", "${prefix} ion-toggle{padding-inline:${val};}");
        cssMap.put("backgroundChecked", "${prefix} ion-toggle{--background-checked:${val};}");
        cssMap.put("background", "${prefix} ion-toggle{--background:${val};}");
        cssMap.put("handleBackground", "${prefix} ion-toggle{--handle-background:${val};}");
        cssMap.put("handleBackgroundChecked", "${prefix} ion-toggle{--handle-background-checked:${val};}");

        // These six templates append px after ${val}, so the value must be a bare number. A height
        // of 40 gives height:40px, while a value already written as 40px would produce 40pxpx.
        cssMap.put("height", "${prefix} ion-toggle{height:${val}px;}");
        cssMap.put("width", "${prefix} ion-toggle{width:${val}px;}");
        cssMap.put("borderRadius", "${prefix} ion-toggle{--border-radius:${val}px;}");
        cssMap.put("handleWidth", "${prefix} ion-toggle{--handle-width:${val}px;}");
        cssMap.put("handleHeight", "${prefix} ion-toggle{--handle-height:${val}px;}");
        cssMap.put("handleSpacing", "${prefix} ion-toggle{--handle-spacing:${val}px;}");


        return cssMap;
    }

    /**
     * 用于进行json转换为java对象
     * @param json json字符串
     * @return java对象
     */
    public static IonicToggle newComponent(JSONObject json) {
        // The cast throws ClassCastException if jsonObjectToBean returns an object of another
        // type.
        return (IonicToggle) ClassAdapter.jsonObjectToBean(json, IonicToggle.class.getName());
    }

}
