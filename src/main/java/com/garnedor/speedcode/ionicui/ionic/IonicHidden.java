/*
 * Defines a hidden component. It registers its key and root class at startup and returns a
 * hidden-field visitor. It has neither style templates nor any post-processing of the converted
 * JSON node.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.HiddenVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 隐藏
 */
@Component
public class IonicHidden extends LcdpComponent {
    @PostConstruct
    public void register() {
        // The registered class name .jxd_ins_IonHidden uses a capital I, unlike the lowercase
        // ionXxx form of most other class names here.
        String classPath = "com.garnedor.ionicui.JXDIonHidden";
        ClazzFactory.register(classPath, this.getClass().getName());
        StyleFactory.addComponentClassName(classPath, ".jxd_ins_IonHidden");
    }

    @Override
    public VoidVisitor visitor() {
        return new HiddenVoidVisitor();
    }

    /**
     * 返回隐藏组件的样式设置（无样式）
     */
    @Override
    public Map<String, String> styleTemplate() {
        return new HashMap<>();
    }


    /**
     * 重写newConstruction方法
     */
    public static IonicHidden newComponent(JSONObject jsonObject) {
        // No backgroundImageBack move is made, so that key, if present, stays in the styles.
        return ClassAdapter.jsonObjectToBean(jsonObject, IonicHidden.class.getName());
    }
}
