/*
 * Registers the custom-component descriptor with this class and its top-level selector once Spring
 * creates the bean. It provides the visitor used for this component and converts a JSON desc to an
 * instance with no further adjustment.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.CustomComponentVoidVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 *
 * Title: MobileCustomComponent
 */
@Component
public class MobileCustomComponent extends LcdpComponent{

    @PostConstruct
    public void register(){
        String name = "com.garnedor.mobileui.JXDMobileCustomComponent";
        ClazzFactory.register(name, this.getClass().getName());
        StyleFactory.addComponentClassName(name,".jxd_ins_mobileCustomComponent");
    }

    public Map<String, String> styleTemplate() {
        // Null is returned instead of a map, so no style templates are offered and readers must
        // cope with the missing map.
        return null;
    }

    @Override
    public VoidVisitor visitor() {
        return new CustomComponentVoidVisitor();
    }

    /**
     * 通用组件的自定义对象转换方法，请根据实际情况选用
     * @param componentDesc 前台组件的desc
     * @return 通用组件的自定义对象
     */
    public static MobileCustomComponent newComponent(JSONObject componentDesc) {
        // The adapter result is returned as-is after the cast, so style keys such as
        // backgroundImageBack keep their original names.
        return (MobileCustomComponent) ClassAdapter.jsonObjectToBean(componentDesc, MobileCustomComponent.class.getName());
    }
}
