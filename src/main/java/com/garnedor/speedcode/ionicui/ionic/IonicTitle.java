/*
 * Describes a title component to the code generator. When Spring creates the bean, `register`
 * files the sign under the class name and adds the root CSS class. `styleTemplate` returns four
 * templates that style the title element itself. `newComponent` builds the instance from JSON and
 * strips the vertical style key from it.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.TitleVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * IonicUi IonicTitle
 * 标题
 *
 */
@Component
public class IonicTitle extends LcdpComponent {

    /**
     * 实例化时会调用
     */
     @PostConstruct
     public void register(){
         // This sign keys both the class registration and the CSS class registration.
         String sign = "com.garnedor.ionicui.JXDIonTitle";
         ClazzFactory.register(sign, this.getClass().getName());
         StyleFactory.addComponentClassName(sign, ".jxd_ins_ionTitle");
    }

    @Override
    public VoidVisitor visitor() {
        return new TitleVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String>cssMap=new HashMap<>();
        // Every template here targets the ${prefix} element directly with no descendant selector.
        // The keys named placeholder... set the element's own colour, font-size and text-align.
        cssMap.put("padding", "${prefix} {padding:${val};}");
        cssMap.put("placeholderColor", "${prefix} {color:${val};}");
        cssMap.put("placeholderFontsize", "${prefix} {font-size:${val};}");
        cssMap.put("placeholderTextAlign", "${prefix} {text-align:${val};}");

        return cssMap;
    }

    /**
     * 用于进行json转换为java对象
     * @param json json字符串
     * @return java对象
     */
    public static IonicTitle newComponent(JSONObject json) {
        IonicTitle ionicTitle = (IonicTitle) ClassAdapter.jsonObjectToBean(json, IonicTitle.class.getName());
        // The vertical key is removed whether or not it exists, so it never reaches the built
        // component's styles. getStyles() must return a non-null map here, or the call throws
        // NullPointerException.
        ionicTitle.getStyles().remove("vertical");
        return ionicTitle;
    }
}
