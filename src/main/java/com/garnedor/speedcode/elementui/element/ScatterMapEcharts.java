/*
 * Defines the scatter-map chart component: it registers its external class name at startup and
 * builds instances from a JSON description. On Spring post-construction, register maps the
 * external name to this class in ClazzFactory and gives StyleFactory the CSS class of its root
 * element. newComponent builds the bean from JSON and moves any backgroundImageBack style value to
 * backgroundImage. The style template is empty, so this component maps no style keys to CSS rules
 * of its own.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.ScatterMapEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 报表
 * </p>
 *
 * @description ScatterMapEcharts类
 */
@Component
public class ScatterMapEcharts extends LcdpComponent {

    /**
     * 注册组件到容器中
     *
     * @return void
     */
    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDElScatterMap";
        // The same external name is used as the key for both registrations, so it must match the
        // class name found in incoming component JSON.
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd-scatterMap-item");

    }

    @Override
    public VoidVisitor visitor() {
        return new ScatterMapEchartsVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // The capacity of 16 only sizes the map, which is returned empty.
        return new HashMap<>(16);
    }

    /**
     * <p>
     * 封装成Component方法
     * </p>
     *
     * @param jsonObject
     * @return com.garnedor.speedcode.elementui.element.ScatterMapEcharts
     */
    public static ScatterMapEcharts newComponent(JSONObject jsonObject) {
        // The background-image swap works on the outer styles map, not on inner styles.
        ScatterMapEcharts scatterMapEcharts = ClassAdapter.jsonObjectToBean(jsonObject, ScatterMapEcharts.class.getName());
        //如果存在背景图片则进行途径属性自定义值的设置
        Object backgroundImg = scatterMapEcharts.getStyles().get("backgroundImageBack");
        // The helper key is removed whether or not it holds a value, so it is no longer in styles
        // after this method returns.
        scatterMapEcharts.getStyles().remove("backgroundImageBack");
        // Only a value that ToolUtil.isNotEmpty accepts is copied; a missing or empty one leaves
        // any backgroundImage from the JSON unchanged.
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            scatterMapEcharts.getStyles().put("backgroundImage", backgroundImg);
        }
        return scatterMapEcharts;
    }
}
