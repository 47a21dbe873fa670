/*
 * Registers the mobile placeholder component with the code generator. Once Spring has built the
 * bean, register() maps the client class name to this class and to the CSS class
 * .jxd_ins_mobile_placehoder. visitor() hands out the visitor that walks the component, and
 * newComponent() builds an instance from page JSON.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.MobilePlacehoderVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 移动占位符
 * @className MobilePlacehoder
 */
@Component
public class MobilePlacehoder extends LcdpComponent {
    @PostConstruct
    public void register() {
        String clazzName = "com.garnedor.mobileui.JXDMobilePlacehoder";
        //组件
        ClazzFactory.register(clazzName, this.getClass().getName());
        //样式
         StyleFactory.addComponentClassName(clazzName, ".jxd_ins_mobile_placehoder");
    }

    @Override
    public VoidVisitor visitor() {
        return new MobilePlacehoderVoidVisitor();
    }
    /**
     * 移动占位符
     *
     * @param jsonObject 类属性
     * @return 移动占位符组件
     */
    public static  MobilePlacehoder newComponent(JSONObject jsonObject) {
        // Unlike the chart components, no style key is moved or set here; the bean from
        // ClassAdapter is returned exactly as converted.
        MobilePlacehoder placehoder = (MobilePlacehoder) ClassAdapter.jsonObjectToBean(jsonObject, MobilePlacehoder.class.getName());

        return placehoder;
    }
    public Map<String, String> styleTemplate() {
        // The map stays empty, so no style key of this component has a CSS rule template.
        Map<String, String> map = new HashMap<>();

        return map;
    }
}
