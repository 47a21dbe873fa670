/*
 * Defines the nested pie chart component, drawn with ECharts. At Spring startup, register() maps
 * its type name to this class and records its root CSS class. It has no CSS templates and relies
 * on its visitor for generation. newComponent() builds the instance from JSON and only moves the
 * background image entry.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.NestedPiesEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 嵌套饼图（echarts版）组件
 */
@Component
public class NestedPiesEcharts extends LcdpComponent {

    /**
     * 注册组件信息
     */
    @PostConstruct
    public void register() {
        // This shared key ties the ClazzFactory and StyleFactory entries to the same component
        // type.
        String name = "com.garnedor.elementui.JXDElNestedPies";
        ClazzFactory.register(name, this.getClass().getName());
        StyleFactory.addComponentClassName(name, ".jxd_ins_elNestedPies");
    }

    /**
     * 定义访问器
     *
     * @return VoidVisitor
     */
    @Override
    public VoidVisitor visitor() {
        return new NestedPiesEchartsVisitor();
    }

    /**
     * 样式数据
     *
     * @return 样式数据
     */
    @Override
    public Map<String, String> styleTemplate() {
        // A new empty map is returned on each call, so no style template is defined for this
        // component.
        return new HashMap<>();
    }

    /**
     * json反序列化器
     *
     * @param jsonObject 组件信息
     * @return 组件
     */
    public static NestedPiesEcharts newComponent(JSONObject jsonObject) {
        NestedPiesEcharts nestedPiesEcharts = (NestedPiesEcharts)
                ClassAdapter.jsonObjectToBean(jsonObject, NestedPiesEcharts.class.getName());
        // The value is read before the removal on the next line, because the entry would be gone
        // afterwards.
        Object backgroundImg = nestedPiesEcharts.getStyles().get("backgroundImageBack");
        nestedPiesEcharts.getStyles().remove("backgroundImageBack");
        // backgroundImage is set only for a non-empty value, so an empty backgroundImageBack
        // leaves any existing backgroundImage as it was.
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            nestedPiesEcharts.getStyles().put("backgroundImage", backgroundImg);
        }
        return nestedPiesEcharts;
    }

}
