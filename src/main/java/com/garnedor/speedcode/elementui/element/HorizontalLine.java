/*
 * Registers the horizontal divider type "com.garnedor.elementui.JXDHorizontalLine" with the class,
 * hover-scene and style-class factories once Spring builds the bean, and supplies its visitor and
 * CSS templates. newComponent only binds the JSON element, with no display, background or
 * alignment rewriting.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.HorizontalLineVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description: 水平分割线
 */
@Component
public class HorizontalLine extends LcdpComponent {
    /**
     * The hover scene maps to the :hover pseudo-class, and the style class is
     * .jxd_ins_horizontal_line.
     */
    @PostConstruct
    @Override
    public void register() {
        String className = "com.garnedor.elementui.JXDHorizontalLine";
        ClazzFactory.register(className, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover");
        StyleFactory.addComponentClassName(className, ".jxd_ins_horizontal_line");
    }

    @Override
    public Map<String, String> styleTemplate() {
        // The color, radius, shadow and width rules target the child div, while lineSize sets the
        // height of .ig-line, so a lineSize of 2px gives a 2px-tall line.
        Map<String, String> s = new HashMap<>();
        s.put("lineColor", "${prefix} div{background-color:${val};}");
        s.put("borderRadius", "${prefix} div{border-radius:${val};}");
        s.put("boxShadow", "${prefix} div{box-shadow:${val};}");
        s.put("width", "${prefix} div{width:${val};}");
        s.put("lineSize", "${prefix} .ig-line{height:${val};}");
        return s;
    }

    @Override
    public VoidVisitor visitor() {
        return new HorizontalLineVoidVisitor();
    }

    /**
     * Unlike the other element components, the JSON element is bound as it is, and no keys are
     * moved or removed here.
     */
    public static HorizontalLine newComponent(JSONObject baseComponents) {
        HorizontalLine horizontalLine = ClassAdapter.jsonObjectToBean(baseComponents, HorizontalLine.class.getName());

        return horizontalLine;
    }


}
