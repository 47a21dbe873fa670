/*
 * Bar chart component. Once Spring has constructed the bean, it registers its name with the class
 * factory, a plain :hover interaction scene and the .jxd-bar-item style class. It returns its
 * visitor, and its style template map is empty. newComponent builds the instance from JSON and
 * renames backgroundImageBack to backgroundImage in styles.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.BarEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 柱状图-JXDElBar
 *
 */
@Component
public class BarEcharts extends LcdpComponent {

    /**
     * 类名注册
     */
    @PostConstruct
    @Override
    public void register() {
        // The same name keys the factory entry, the hover scene and the style class.
        String name = "com.garnedor.elementui.JXDElBar";
        //工厂注册
        ClazzFactory.register(name, this.getClass().getName());
        //交互注册
        InteractiveClassFactory.addComponentSceneClass(name, "hover", ":hover");
        //样式注册
        StyleFactory.addComponentClassName(name, ".jxd-bar-item");
    }

    /**
     * 解析
     *
     * @return 解析器
     */
    public VoidVisitor visitor() {
        return new BarEchartsVisitor();
    }

    /**
     * 一般用于json升级或css升级
     *
     * @return key 为组件css属性 value为模板
     */
    public Map<String, String> styleTemplate() {
        // An empty map, not null, so no style key is turned into CSS through templates for this
        // chart.
        return new HashMap<>();
    }

    /**
     * json脚本生成对应组件的函数
     *
     * @param jsonObject json脚本对应的jsonObject
     * @return 柱状图-JXDElBar
     */
    public static BarEcharts newComponent(JSONObject jsonObject) {
        BarEcharts barEcharts= (BarEcharts) ClassAdapter.jsonObjectToBean(jsonObject, BarEcharts.class.getName());
        Object backgroundImg = barEcharts.getStyles().get("backgroundImageBack");
        // The legacy key is removed either way. backgroundImage is overwritten only when the
        // legacy value is non-empty.
        barEcharts.getStyles().remove("backgroundImageBack");
        if(ToolUtil.isNotEmpty(backgroundImg)){
            barEcharts.getStyles().put("backgroundImage", backgroundImg);
        }
        return barEcharts;
    }
}
