/*
 * Registers the API component's name with the class factory and a CSS class once Spring has built
 * the bean, supplies its visitor, and converts JSON into an instance. It registers no interaction
 * scenes.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.ApiComponentVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * ApiComponent
 */
@Component
public class ApiComponent extends LcdpComponent {

    /**
     * 类名注册
     */
    @PostConstruct
    @Override
    public void register() {
        String name = "com.garnedor.elementui.JXDElApiComponent";
        ClazzFactory.register(name, this.getClass().getName());
        //样式注册
        StyleFactory.addComponentClassName(name, ".jxd_ins_elApiComponent");
    }

    /**
     * 解析
     *
     * @return 解析器
     */
    @Override
    public VoidVisitor visitor() {
        return new ApiComponentVisitor();
    }

    /**
     * 一般用于json升级或css升级
     *
     * @return key 为组件css属性 value为模板
     */
    @Override
    public Map<String, String> styleTemplate() {
        // Returns null instead of an empty map, unlike the chart components, so code that iterates
        // this result needs a null check here.
        return null;
    }

    /**
     * Builds the instance straight from JSON, with none of the style-key adjustments that the
     * other element classes make.
     */
    public static ApiComponent newComponent(JSONObject jsonObject) {
        return (ApiComponent) ClassAdapter.jsonObjectToBean(jsonObject, ApiComponent.class.getName());
    }
}
