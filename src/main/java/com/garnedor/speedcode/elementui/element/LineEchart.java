/*
 * Adapts a line-chart component from the designer's JSON into an LcdpComponent for code
 * generation. At Spring startup, register pairs the designer class name with this class and its
 * scoped CSS class. visitor supplies the LineEchartVoidVisitor that walks the node. newComponent
 * builds each node from JSON and moves a background image from its staging key to the live key.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.LineEchartVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class LineEchart extends LcdpComponent {
    /**
     * Runs once after Spring creates the bean, so the registrations exist before any JSON node is
     * converted.
     */
    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDElLine";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_elLine");

    }

    @Override
    public VoidVisitor visitor() {
        return new LineEchartVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Returns an empty map, so no style key has a CSS rule template for this component.
        return new HashMap<>();
    }

    /**
     *
     * @param jsonObject
     * @return   LineEchart
     */
    public static LineEchart newComponent(JSONObject jsonObject) {
        LineEchart node = ClassAdapter.jsonObjectToBean(jsonObject, LineEchart.class.getName());
        // The value is read before the key is removed. An empty value leaves any existing
        // backgroundImage untouched.
        Object backgroundImage = node.getStyles().get("backgroundImageBack");
        node.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImage)) {
            node.getStyles().put("backgroundImage", backgroundImage);
        }
        return node;
    }
}
