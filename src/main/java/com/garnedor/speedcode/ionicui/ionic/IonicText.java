/*
 * Describes a text component to the code generator. When Spring creates the bean, `register` files
 * the sign under the class name and adds the root CSS class. `visitor` returns the text visitor,
 * and `newComponent` builds an instance from JSON. `styleTemplate` has no templates to offer.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.TextVoidVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * IonicUi IonicText
 * 文字
 *
 */
@Component
public class IonicText extends LcdpComponent {

    /**
     * 实例化时会调用
     */
     @PostConstruct
     public void register(){
         String sign = "com.garnedor.ionicui.JXDIonText";
         ClazzFactory.register(sign, this.getClass().getName());
         StyleFactory.addComponentClassName(sign, ".jxd_ins_ionText");
    }

    @Override
    public VoidVisitor visitor() {
        return new TextVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Returns null rather than an empty map, so any caller gets null from this component.
        return null;
    }

    /**
     * 用于进行json转换为java对象
     * @param json json字符串
     * @return java对象
     */
    public static IonicText newComponent(JSONObject json) {
        // The cast throws ClassCastException if jsonObjectToBean returns an object of another
        // type.
        return (IonicText) ClassAdapter.jsonObjectToBean(json, IonicText.class.getName());
    }
}
