/*
 * Registers the mobile radar chart with the code generator. Once Spring has built the bean,
 * register() maps the client class name to this class, a hover scene to a pseudo-class, and the
 * component to .jxd-mobile-radar-item. visitor() supplies the radar visitor, and newComponent()
 * builds an instance from page JSON.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.RadarEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class MobileRadarEcharts extends LcdpComponent {

    @PostConstruct
    public void register() {
        String clazzName = "com.garnedor.mobileui.JXDMobileElRadar";
        ClazzFactory.register(clazzName, this.getClass().getName());
        // Hover-scene styles are tied to the :hover pseudo-class, so they apply while the pointer
        // rests on the component.
        InteractiveClassFactory.addComponentSceneClass(clazzName, "hover", ":hover");
        StyleFactory.addComponentClassName(clazzName, ".jxd-mobile-radar-item");
    }

    public Map<String, String> styleTemplate() {
        // 16 is HashMap's default capacity, so this behaves like the no-argument constructor. The
        // map stays empty.
        return new HashMap<>(16);
    }

    @Override
    public VoidVisitor visitor() {
        return new RadarEchartsVisitor();
    }

    public static MobileRadarEcharts newComponent(JSONObject jsonObject) {
        MobileRadarEcharts radarEcharts = (MobileRadarEcharts) ClassAdapter.jsonObjectToBean(jsonObject, MobileRadarEcharts.class.getName());
        // The backup image key is always removed from styles. Its value becomes backgroundImage
        // only when ToolUtil.isNotEmpty accepts it; otherwise backgroundImage is left untouched.
        Object backgroundImg = radarEcharts.getStyles().get("backgroundImageBack");
        radarEcharts.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            radarEcharts.getStyles().put("backgroundImage", backgroundImg);
        }
        return radarEcharts;
    }
}
