/*
 * Defines the vertical line component. At startup it registers its class name, a hover scene and
 * its root CSS class. ElVerticalLineVisitor handles generation, and the style templates target the
 * inner div that draws the line. newComponent only binds the JSON to a bean, with no style
 * adjustments.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.ElVerticalLineVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * vertical-line 组件
 *
 */
@Component
public class VerticalLine extends LcdpComponent {

    @PostConstruct
    public void register() {
        String clazzName = "com.garnedor.elementui.VerticalLine";
        ClazzFactory.register(clazzName, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(clazzName,
                "hover", ":hover");
        StyleFactory.addComponentClassName(clazzName, ".jxd_ins_verticalLine");
    }

    @Override
    public VoidVisitor visitor() {
        return new ElVerticalLineVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        map.put("lineColor", "${prefix} div{background:${val};}");
        map.put("borderRadius", "${prefix} div{border-radius:${val};}");
        // The template adds "px" itself, so the height value must be a bare number: 40 gives
        // height:40px. The .ig-line element fills that height and is centred horizontally.
        map.put("height", "${prefix} div{height:${val}px;} ${prefix} .ig-line{height:100%;margin:0 auto}");
        map.put("lineWidth", "${prefix} div{width:${val};}");
        map.put("margin", "${prefix} div{margin:${val};}");
        map.put("boxShadow", "${prefix} div{box-shadow:${val};}");

        return map;
    }

    public static VerticalLine newComponent(JSONObject jsonObject) {
        // Unlike the other components, the JSON is bound to a bean with no renaming or added inner
        // styles.
        return ((VerticalLine) ClassAdapter.jsonObjectToBean(jsonObject, VerticalLine.class.getName()));
    }
}
