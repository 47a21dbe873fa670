/*
 * Plugs a calendar element into the code generator as a Spring bean. At startup it records its
 * front-end class name with the class, interaction and style registries. newComponent turns page
 * JSON into an instance, and styleTemplate and visitor supply its CSS rules and the visitor used
 * for it. The only style key it maps is text color.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.CalendarVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class Calendar extends LcdpComponent {
    @PostConstruct
    public void register(){
        String componentClassName = "com.garnedor.elementui.JXDElCalendar";
        ClazzFactory.register(componentClassName, this.getClass().getName());
        // Only the hover scene is registered in this class, so the calendar gets no focus or
        // disabled selector fragment here.
        InteractiveClassFactory.addComponentSceneClass(componentClassName, "hover", ":hover");
        StyleFactory.addComponentClassName(componentClassName, ".jxd_ins_elCalendar");
    }
    public static Calendar newComponent(JSONObject componentJson) {
        return (Calendar) ClassAdapter.jsonObjectToBean(componentJson, Calendar.class.getName());
    }
    @Override
    public Map<String, String> styleTemplate() {
        Map<String,String> styleMap = new HashMap<>();
        styleMap.put("color", "${prefix}{color:${val};}");
        return styleMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new CalendarVisitor();
    }
}
