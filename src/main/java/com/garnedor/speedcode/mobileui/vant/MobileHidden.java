/*
 * Registers the hidden-field component descriptor with this class and its selector when the Spring
 * bean is initialised. It provides the hidden-field visitor and rebuilds an instance directly from
 * its JSON desc.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.HiddenVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>隐藏标签</p>
 */
@Component
public class MobileHidden extends LcdpComponent {
    @PostConstruct
    public void register(){
        String name = "com.garnedor.mobileui.JXDMobileHidden";
        ClazzFactory.register(name,this.getClass().getName());
        // The selector and the class are both keyed by the same descriptor name, so the two
        // registrations must agree on it.
        StyleFactory.addComponentClassName(name,".jxd-hidden-mobile");
    }

    @Override
    public VoidVisitor visitor() {
        return new HiddenVoidVisitor();
    }

    public Map<String, String> styleTemplate() {
        // Returns an empty map rather than null, so a caller gets a map with no templates in it.
        return new HashMap<>();
    }


    /**
     * 通用组件的自定义对象转换方法，请根据实际情况选用
     * @param componentDesc 前台组件的desc
     * @return 通用组件的自定义对象
     */
    public static MobileHidden newComponent(JSONObject componentDesc) {
        // No style keys are adjusted; the cast fails with ClassCastException if the adapter
        // returns any other type.
        return (MobileHidden) ClassAdapter.jsonObjectToBean(componentDesc, MobileHidden.class.getName());
    }

}
