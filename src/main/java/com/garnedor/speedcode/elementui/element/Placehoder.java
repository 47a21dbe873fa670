/*
 * Registers this placeholder component when Spring constructs it. The front-end type name is
 * mapped to this class in ClazzFactory, and the root CSS class selector is handed to StyleFactory.
 * visitor hands code generation a PlacehoderVoidVisitor, styleTemplate adds no style mappings, and
 * newComponent builds an instance from the component's JSON through ClassAdapter.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.PlacehoderVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 占位<br>
 * [ Placehoder Placehoder.java ]
 */
@Component
public class Placehoder extends LcdpComponent {

    /**
     * 注册组件
     */
    @PostConstruct
    public void register(){
        // The same type-name string is the key for both registrations below, so changing it here
        // changes both lookups at once.
        String className = "com.garnedor.elementui.JXDElPlacehoder";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_elPlacehoder");
    }



    /**
     * 自定义扩展访问者
     *
     * @return 访问者
     */
    @Override
    public VoidVisitor visitor() {
        return new PlacehoderVoidVisitor();
    }

    /**
     * 添加样式字段和抽象样式的映射
     *
     * @return 返回样式映射
     */
    @Override
    public Map<String, String> styleTemplate() {
        // A new, empty map is returned on every call, so no style field of this component has a
        // CSS rule template.
        Map<String, String> styleMap = new HashMap<>();

        return styleMap;
    }

    /**
     * 设置控件列表页面的控件属性
     *
     * @param jsonObject 控件的json对象
     * @return 返回控件的属性对象
     */
    public static Placehoder newComponent(JSONObject jsonObject) {

        // The cast holds only if ClassAdapter returns an instance of the class whose name it is
        // given; no style fields are adjusted after conversion.
        Placehoder component = (Placehoder) ClassAdapter.jsonObjectToBean(jsonObject, Placehoder.class.getName());

        return component;
    }

}
