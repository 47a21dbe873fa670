/*
 * Registers a pie chart component with the code generator and builds it from designer JSON. At
 * startup register maps the designer key to this class and to the ".jxd_ins_elPie" style class.
 * newComponent binds the JSON to a bean, then moves backgroundImageBack into backgroundImage.
 * visitor hands generation a new PieEchartsVisitor.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.PieEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class PieEcharts extends LcdpComponent {

    /**
     * Spring runs this once, after the bean is constructed.
     */
    @PostConstruct
    public void register(){
        String className = "com.garnedor.elementui.JXDElPie";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_elPie");
    }

    public VoidVisitor visitor() {
        // Each call returns a new visitor, so no visitor state is shared between calls.
        return new PieEchartsVisitor();
    }

    /**
     * The map is empty, so no style key produces component-specific CSS here.
     */
    public Map<String, String> styleTemplate() {
        return new HashMap<>();
    }

    public static PieEcharts newComponent(JSONObject vueJson) {
        // The cast expects jsonObjectToBean to return a PieEcharts for this class name.
        PieEcharts pieEcharts = (PieEcharts) ClassAdapter.jsonObjectToBean(vueJson, PieEcharts.class.getName());
        // This reads getStyles, not getInnerStyles as the other components do. backgroundImageBack
        // is always removed and copied to backgroundImage only when non-empty.
        Object backgroundImageBack = pieEcharts.getStyles().get("backgroundImageBack");
        pieEcharts.getStyles().remove("backgroundImageBack");
        // When the back value is empty, any backgroundImage already in styles is kept unchanged.
        if(ToolUtil.isNotEmpty(backgroundImageBack)){
            pieEcharts.getStyles().put("backgroundImage", backgroundImageBack);
        }
        return pieEcharts;
    }
}
