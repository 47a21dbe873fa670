/*
 * Describes the combined bar and line chart component for code generation. register records only
 * the component key and root class name. styleTemplate returns an empty map, so no style key
 * becomes a CSS rule through it. newComponent converts JSON to the bean and moves the background
 * image within the outer styles map.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.LineBarEchartsVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 组合图(条形图+折线图)
 *
 *
 */
@Component
public class LineBarEcharts extends LcdpComponent {

    /**
     * 在编码生成阶段将其注册到相关上下文中
     *
     *
     */
    @PostConstruct
    @Override
    public void register() {
        // 注册映射关系
        String key = "com.garnedor.elementui.JXDElLineBar";
        ClazzFactory.register(key, this.getClass().getName());
        // 注册样式
        StyleFactory.addComponentClassName(key, ".jxd_ins_elLineBar");
    }

    /**
     * 组合图插件可视化设计器 细节页面组件库
     * 把generate包下生成页面的方法加入到组件中
     *
     */
    @Override
    public VoidVisitor visitor() {
        return new LineBarEchartsVoidVisitor();
    }

    /**
     * 拼接组件样式
     *
     */
    @Override
    public Map<String, String> styleTemplate() {

        // No style keys are mapped, so this component contributes no template rules.
        Map<String, String> htmlMap = new HashMap<>();

        return htmlMap;
    }

    /**
     * 获取完整的json
     *
     */
    public static LineBarEcharts newComponent(JSONObject jsonObj) {

        LineBarEcharts lineBarEcharts = (LineBarEcharts) ClassAdapter.jsonObjectToBean(jsonObj, LineBarEcharts.class.getName());

        // 处理背景图
        Object backgroundImg = lineBarEcharts.getStyles().get("backgroundImageBack");
        lineBarEcharts.getStyles().remove("backgroundImageBack");
        // The background image is copied only when ToolUtil.isNotEmpty accepts it, while the
        // source key is removed either way.
        if (ToolUtil.isNotEmpty(backgroundImg)){
            lineBarEcharts.getStyles().put("backgroundImage",backgroundImg);
        }
        return lineBarEcharts;
    }


}
