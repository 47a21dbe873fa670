/*
 * Declares the vertical line component for the generator: it registers its name and CSS class
 * after Spring builds the bean, supplies its visitor, maps style keys to CSS templates for the
 * line's div, and rebuilds instances from JSON.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.VerticalLineVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class IonicVerticalLine extends LcdpComponent {

    @PostConstruct
    public void register() {
        String componentName = "com.garnedor.ionicui.VerticalLine";
        ClazzFactory.register(componentName, this.getClass().getName());
        StyleFactory.addComponentClassName(componentName, ".jxd_ins_ionVerticalLine");
    }

    public VoidVisitor visitor() {
        return new VerticalLineVisitor();
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        // Uses the background shorthand, so a colour here replaces any other background set on the
        // div.
        map.put("lineColor", "${prefix} div{background:${val};}");
        map.put("borderRadius", "${prefix} div{border-radius:${val};}");
        // Only this template appends px, so the value must be a bare number: val 20 gives
        // height:20px on the div, while .ig-line fills that height at 100%.
        map.put("height", "${prefix} div{height:${val}px;} ${prefix} .ig-line{height:100%}");
        map.put("lineWidth", "${prefix} .ig-line{width:${val};}");
        map.put("margin", "${prefix} div{margin:${val};}");
        map.put("boxShadow", "${prefix} div{box-shadow:${val};}");
        return map;
    }

    public static IonicVerticalLine newComponent(JSONObject component) {
        return (IonicVerticalLine) ClassAdapter.jsonObjectToBean(component, IonicVerticalLine.class.getName());
    }
}
