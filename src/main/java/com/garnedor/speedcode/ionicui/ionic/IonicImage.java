/*
 * Defines an image component registered under com.garnedor.ionicui.IonicImage with root class
 * .jxd_ins_image. It supplies an image visitor and one style template, and newComponent only
 * converts the JSON node.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.ImageVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 图片定义
 *
 */
@Component
public class IonicImage extends LcdpComponent {

    @PostConstruct
    public void register() {
        String classPath = "com.garnedor.ionicui.IonicImage";
        ClazzFactory.register(classPath, this.getClass().getName());
        StyleFactory.addComponentClassName(classPath, ".jxd_ins_image");
    }

    @Override
    public VoidVisitor visitor() {
        return new ImageVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> styleMap = new HashMap<>();
        // One value fills three rules, with ${prefix} and ${val} each repeated three times. With
        // ${val} 8px, the root, its img and the .van-image__error element all get
        // border-radius:8px.
        styleMap.put("borderRadius", "${prefix}{border-radius:${val};}${prefix} img{border-radius:${val};}${prefix} .van-image__error{border-radius:${val};}");

        return styleMap;
    }

    /**
     * 重写newConstruction方法
     */
    public static IonicImage newComponent(JSONObject jsonObject) {
        // The styles are not touched, so no backgroundImageBack move happens for images.
        return ClassAdapter.jsonObjectToBean(jsonObject, IonicImage.class.getName());
    }
}
