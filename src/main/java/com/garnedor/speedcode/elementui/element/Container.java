/*
 * Registers the container component type and builds it from a JSON design node. register runs
 * after Spring creates the bean and ties the type name to this class, a hover selector suffix and
 * the root CSS class. newComponent only renames the background image style key, and styleTemplate
 * adds no component-specific rules.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.ContainerVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 容器
 * </p>

 */
@Component
public class Container extends LcdpComponent {

    /**
     * 注册组件
     * @return
     */
    @PostConstruct
    public void register(){
        String name = "com.garnedor.elementui.JXDElContainer";
        ClazzFactory.register(name,this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(name,"hover",":hover");
        StyleFactory.addComponentClassName(name,".jxd_ins_elContainer");

    }


    /**
     * 访问者模式
     * @return
     */
    @Override
    public VoidVisitor visitor() {
        return new ContainerVoidVisitor();
    }


    /**
     * 组件对象转为当前组件
     *
     * @param parentNode
     * @return
     */
    public static Container newComponent(JSONObject parentNode) {
        Container container = (Container) ClassAdapter.jsonObjectToBean(parentNode, Container.class.getName());
        // The old key is removed whether or not it held a value; an empty value is dropped rather
        // than copied, leaving any existing backgroundImage untouched.
        Object backgroundImg = container.getStyles().get("backgroundImageBack");
        container.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            container.getStyles().put("backgroundImage", backgroundImg);
        }
        return container;
    }

    /**
     * 返回组件样式模板
     *
     * @return
     */
    @Override
    public Map<String, String> styleTemplate() {
        // A new empty map, so the result holds no extra rules but is never null.
        return new HashMap<>();
    }
}
