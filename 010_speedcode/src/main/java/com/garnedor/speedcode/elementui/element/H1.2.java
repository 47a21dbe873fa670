package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.H1VoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class H1 extends LcdpComponent {

    @PostConstruct
    public void register() {
        String classPathName="com.garnedor.elementui.JXDElH1";
        ClazzFactory.register(classPathName, this.getClass().getName());
        StyleFactory.addComponentClassName(classPathName,".jxd_ins_elH1");
    }

    @Override
    public VoidVisitor visitor() {
        return new H1VoidVisitor();
    }


    /**
     * Every rule targets the prefix element itself, with no descendant selector.
     */
    @Override
    public Map<String,String> styleTemplate() {
        Map<String,String> styles=new HashMap<>();
        // The value is wrapped in single quotes, so only one family name fits. "Arial, sans-serif"
        // would become one quoted name and not a fallback list.
        styles.put("fontFamily","${prefix} {font-family:'${val}';}");
        styles.put("fontSize","${prefix} {font-size:${val};}");
        styles.put("color","${prefix} {color:${val};}");
        styles.put("fontWeight","${prefix} {font-weight:${val};}");
        styles.put("fontStyle","${prefix} {font-style:${val};}");
        styles.put("textDecoration","${prefix} {text-decoration:${val};}");
        return styles;
    }

    public static H1 newComponent(JSONObject componentObject){
        // Builds the heading directly from the JSON and leaves its styles unchanged.
        return (H1) ClassAdapter.jsonObjectToBean(componentObject,H1.class.getName());
    }
}
