/*
 * Describes the icon element. At startup the Spring bean registers its class under a front-end
 * class path name with a root CSS class, and it supplies ElIconVoidVisitor.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.ElIconVoidVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class Icon extends LcdpComponent {

    @PostConstruct
    public void register() {
        String classPathName="com.garnedor.elementui.JXDElIcon";
        ClazzFactory.register(classPathName, this.getClass().getName());
        StyleFactory.addComponentClassName(classPathName,".jxd_ins_elIcon");
    }

    @Override
    public VoidVisitor visitor() {
        return new ElIconVoidVisitor();
    }

    /**
     * Converts the JSON through ClassAdapter into an ElIcon instance and returns it as that type.
     */
    public static ElIcon newComponent(JSONObject componentObject){
        return (ElIcon)ClassAdapter.jsonObjectToBean(componentObject,ElIcon.class.getName());
    }

    @Override
    public Map<String,String> styleTemplate() {
        // This element defines no style templates and returns null here, not an empty map.
        return null;
    }
}
