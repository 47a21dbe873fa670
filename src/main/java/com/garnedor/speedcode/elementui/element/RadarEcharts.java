/*
 * Registers the radar chart component when Spring constructs it. It maps the front-end type name
 * to this class in ClazzFactory, gives the hover scene the ":hover" selector fragment, and gives
 * StyleFactory the item class selector. styleTemplate contributes no mappings, and visitor
 * supplies a RadarEchartsVisitor. newComponent converts the component's JSON into an instance and
 * then moves the backgroundImageBack style onto backgroundImage.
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
import com.garnedor.speedcode.elementui.visitor.element.RadarEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 *
 * [ RadarEcharts RadarEcharts.java ]
 */
@Component
public class RadarEcharts extends LcdpComponent {

    /**
     * 注册组件
     */
    @PostConstruct
    public void register(){
        String className = "com.garnedor.elementui.JXDElRadar";
        ClazzFactory.register(className, this.getClass().getName());
        // The hover scene's selector fragment is the bare pseudo-class, with no leading space, so
        // it attaches to the component's own element rather than to a descendant.
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover");
        StyleFactory.addComponentClassName(className, ".jxd-radar-item");
    }

    /**
     * 添加样式字段和抽象样式的映射
     *
     * @return 返回样式映射
     */
    @Override
    public Map<String, String> styleTemplate() {
        // Empty map with an initial capacity of 16; no style field of this chart gets a CSS
        // template.
        return new HashMap<>(16);
    }

    /**
     * 自定义扩展访问者
     *
     * @return 访问者
     */
    @Override
    public VoidVisitor visitor() {
        return new RadarEchartsVisitor();
    }

    /**
     * 设置控件列表页面的控件属性
     *
     * @param jsonObject 控件的json对象
     * @return 返回控件的属性对象
     */
    public static RadarEcharts newComponent(JSONObject jsonObject) {
        RadarEcharts echarts = (RadarEcharts) ClassAdapter.jsonObjectToBean(jsonObject, RadarEcharts.class.getName());
        // getStyles() must be non-null here. The value is read before the removal below so it
        // survives the move.
        Object backgroundImageBack = echarts.getStyles().get("backgroundImageBack");
        // Removed whatever its value, so the returned component's styles never contain
        // backgroundImageBack.
        echarts.getStyles().remove("backgroundImageBack");
        // The copy happens only when ToolUtil.isNotEmpty accepts the value, so an existing
        // backgroundImage is left alone otherwise. Example: {backgroundImageBack: "url(a.png)"}
        // becomes {backgroundImage: "url(a.png)"}.
        if(ToolUtil.isNotEmpty(backgroundImageBack)){
            echarts.getStyles().put("backgroundImage", backgroundImageBack);
        }
        return echarts;
    }


}
