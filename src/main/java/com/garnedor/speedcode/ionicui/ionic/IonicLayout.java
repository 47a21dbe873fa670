/*
 * Supplies the layout container component to the Ionic UI code generator. At bean initialization
 * it registers its designer type and CSS class name. The static factory builds an IonicLayout from
 * JSON and moves the background image key in its outer styles. It offers no style template and
 * returns a fresh layout visitor on each call.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.LayoutVoidVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 布局
 */
@Component
public class IonicLayout extends LcdpComponent {

    /**
     * 构造方法
     */
    public IonicLayout() {
    }

    /**
     * 注册组件类
     */
    @Override
    @PostConstruct
    public void register() {
        // Pairs the designer type identifier with this class's runtime name, then with the
        // .jxd_ins_ionLayout selector, once Spring has built the bean.
        ClazzFactory.register("com.garnedor.ionicui.JXDIonLayout",this.getClass().getName());
        StyleFactory.addComponentClassName(
                "com.garnedor.ionicui.JXDIonLayout",
                ".jxd_ins_ionLayout");
    }

    /**
     * 生成组件
     * @param jsonObject json
     * @return IonicLayout
     */
    public static IonicLayout newComponent(JSONObject jsonObject){
        IonicLayout ionicLayout = (IonicLayout) ClassAdapter.jsonObjectToBean(jsonObject, IonicLayout.class.getName());
        // Works on getStyles(), the outer style map; the list and popup factories move the same
        // key in getInnerStyles() instead.
        String backgroundImg = (String) ionicLayout.getStyles().get("backgroundImageBack");
        ionicLayout.getStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            ionicLayout.getStyles().put("backgroundImage", backgroundImg);
        }
        return ionicLayout;
    }

    /**
     * 解析组件方法
     * @return LayoutVoidVisitor
     */
    @Override
    public VoidVisitor visitor() {
        // Each call builds a new visitor, so no visitor state is shared between calls.
        return new LayoutVoidVisitor();
    }

    /**
     * 样式模板方法
     * @return styleTemplate 样式模板
     */
    @Override
    public Map<String, String> styleTemplate() {
        // Returns null rather than an empty map, so this component defines no template keys at
        // all.
        return null;
    }
}
