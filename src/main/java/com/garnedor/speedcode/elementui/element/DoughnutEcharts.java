/*
 * Builds a doughnut chart component from JSON and registers it under its component name at
 * startup, with an empty CSS template map. newComponent moves a background image stored under its
 * back key into the styles map as backgroundImage.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.DoughnutEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class DoughnutEcharts extends LcdpComponent {

    /**
     * Ties the component name to this class and its root CSS class name once Spring has created
     * the bean.
     */
    @PostConstruct
    public void register() {
        // 注册组件
        String name = "com.garnedor.elementui.JXDElDoughnut";
        ClazzFactory.register(name, this.getClass().getName());
        StyleFactory.addComponentClassName(name, ".jxd_ins_elDoughnutEcharts");
    }

    public VoidVisitor visitor() {
        return new DoughnutEchartsVisitor();
    }


    /**
     * Returns a new empty map on each call, so this component contributes no per-key style rules.
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();

        return map;
    }

    public static DoughnutEcharts newComponent(JSONObject jsonObject) {
        DoughnutEcharts doughnutEcharts = (DoughnutEcharts) ClassAdapter.jsonObjectToBean(jsonObject, DoughnutEcharts.class.getName());
        // The back key is always removed from styles; backgroundImage is set only when the value
        // is non-empty, so an empty image leaves no background key.
        Object backgroundImg = doughnutEcharts.getStyles().get("backgroundImageBack");
        doughnutEcharts.getStyles().remove("backgroundImageBack");

        if (ToolUtil.isNotEmpty(backgroundImg)){
            doughnutEcharts.getStyles().put("backgroundImage", backgroundImg);
        }
        return doughnutEcharts;
    }
}
