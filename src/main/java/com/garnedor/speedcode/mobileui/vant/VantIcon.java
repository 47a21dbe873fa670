/*
 * Describes the mobile icon to the code generator. register, run by Spring after the bean is
 * built, links the designer class name to this class, marks its click event with the native
 * modifier and sets the root selector, while newComponent converts JSON with no style changes.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.ModifierFactory;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.IconVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 图标组件
 */
@Component
public class VantIcon extends LcdpComponent {

    /**
     * 注册
     */
    @PostConstruct
    public void register() {
        String componentClassName = "com.garnedor.mobileui.JXDMobileIcon";
        ClazzFactory.register(componentClassName, getClass().getName());
        // Only the click event of this component is given the native modifier here.
        ModifierFactory.addComponentEventModifier(componentClassName, "click", "native");
        //支持的样式
        StyleFactory.addComponentClassName(componentClassName, ".jxd-icon-mobile");
    }


    /**
     * 类模版渲染
     */
    @Override
    public VoidVisitor visitor() {
        return new IconVisitor();
    }
    /**
     * 创建对象
     *
     * @param component 组件
     * @return 图标对象
     */
    public static VantIcon newComponent(JSONObject component) {
        VantIcon icon = (VantIcon) ClassAdapter.jsonObjectToBean(component, VantIcon.class.getName());

        return icon;
    }

    public Map<String, String> styleTemplate() {
        // No style keys are mapped, so no style setting yields a CSS rule through this template
        // map; a new empty map is returned on each call.
        return new HashMap<>();
    }
}
