/*
 * Registers the gauge-chart descriptor against this class and its top-level selector once Spring
 * creates the bean. It supplies the gauge visitor and turns a JSON desc into an instance. Before
 * the instance is returned, the backgroundImageBack style is removed and, if it is non-empty,
 * written back under backgroundImage.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.GaugeEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @ClassName: MobileGaugeEcharts
 * @Description: 仪表盘
 */
@Component
public class MobileGaugeEcharts extends LcdpComponent{
    @PostConstruct
    public void register(){
        String name = "com.garnedor.mobileui.JXDMobileElGauge";
        ClazzFactory.register(name, this.getClass().getName());
        StyleFactory.addComponentClassName(name, ".jxd_mobile_ins_elGauge");
    }

    @Override
    public VoidVisitor visitor() {
        return new GaugeEchartsVisitor();
    }

    public Map<String, String> styleTemplate() {
        // An empty map is returned because the gauge defines no property-to-CSS templates.
        return new HashMap<>();
    }

    /**
     * 通用页面专用
     * @param componentDesc 前台组件的desc
     * @return 通用组件的自定义对象
     */
    public static MobileGaugeEcharts newComponent(JSONObject componentDesc) {
        MobileGaugeEcharts component = (MobileGaugeEcharts)
                ClassAdapter.jsonObjectToBean(componentDesc, MobileGaugeEcharts.class.getName());
        // A null styles map would throw here. The value must be taken before the removal below.
        Object value = component.getStyles().get("backgroundImageBack");
        component.getStyles().remove("backgroundImageBack");
        // For example, a value of "url(g.png)" becomes backgroundImage: "url(g.png)". An empty
        // value leaves only the removal, with no new key.
        if(ToolUtil.isNotEmpty(value)){
            component.getStyles().put("backgroundImage", value);
        }
        return component;
    }
}
