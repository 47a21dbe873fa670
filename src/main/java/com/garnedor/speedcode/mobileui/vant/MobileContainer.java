/*
 * Registers the mobile container with the code generator when Spring starts, supplies CSS rule
 * templates for its border, shadow and background style properties, and builds container instances
 * from JSON. register runs after the bean is constructed and ties the front-end class identifier
 * both to this Java class and to the .jxd-container-item selector. newComponent turns the JSON
 * into a MobileContainer and then moves the backgroundImageBack style into backgroundImage before
 * returning it.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.ContainerVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 移动端容器
 */
@Component
public class MobileContainer extends LcdpComponent {


    /**
     * 组件的注册
     */
    @PostConstruct
    public void register() {
        String clazz = "com.garnedor.mobileui.JXDMobileContainer";
        // Passes the runtime class name rather than a literal, so a subclass bean would register
        // under its own name.
        ClazzFactory.register(clazz, this.getClass().getName());
        StyleFactory.addComponentClassName(clazz, ".jxd-container-item");
    }

    /**
     * 容器样式
     */
    public Map<String, String> styleTemplate() {
        // Each key is a style property name and each value a CSS rule template, with ${prefix} in
        // selector position and ${val} where the chosen value goes. A fresh map is built on every
        // call, so a caller may change it without affecting later calls.
        Map<String, String> styleTemplate = new HashMap<>();
        styleTemplate.put("borderTop", "${prefix}{border-top:${val};}");
        styleTemplate.put("borderLeft", "${prefix}{border-left:${val};}");
        styleTemplate.put("borderRight", "${prefix}{border-right:${val};}");
        styleTemplate.put("borderBottom", "${prefix}{border-bottom:${val};}");
        styleTemplate.put("borderTopColor", "${prefix}{border-top-color:${val};}");
        styleTemplate.put("borderLeftColor", "${prefix}{border-left-color:${val};}");
        styleTemplate.put("borderRightColor", "${prefix}{border-right-color:${val};}");
        styleTemplate.put("borderBottomColor", "${prefix}{border-bottom-color:${val};}");
        styleTemplate.put("boxShadow", "${prefix}{box-shadow:${val};}");
        styleTemplate.put("borderRadius", "${prefix}{border-radius:${val};}");
        styleTemplate.put("backgroundColor", "${prefix}{background-color:${val};}");
        styleTemplate.put("backgroundImage", "${prefix}{background-image:${val};}");
        styleTemplate.put("backgroundPosition", "${prefix}{background-position:${val};}");
        styleTemplate.put("backgroundSize", "${prefix}{background-size:${val};}");
        styleTemplate.put("backgroundRepeat", "${prefix}{background-repeat:${val};}");
        return styleTemplate;
    }

    @Override
    public VoidVisitor visitor(){return new ContainerVoidVisitor();}

    /**
     * 创建一个组件并返回该组件实体
     * @return MobileContainer
     */
    public static MobileContainer newComponent(JSONObject jsonObject) {
        // The cast holds only if jsonObjectToBean builds an instance of the class whose name it is
        // given.
        MobileContainer mobileContainer = (MobileContainer) ClassAdapter.jsonObjectToBean(jsonObject, MobileContainer.class.getName());
        Object backgroundImg=mobileContainer.getStyles().get("backgroundImageBack");
        // The key is removed even when its value is empty, so backgroundImageBack is never left in
        // the returned styles. A value that passes ToolUtil.isNotEmpty overwrites any existing
        // backgroundImage.
        mobileContainer.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            mobileContainer.getStyles().put("backgroundImage", backgroundImg);
        }
        return mobileContainer;
    }
}
