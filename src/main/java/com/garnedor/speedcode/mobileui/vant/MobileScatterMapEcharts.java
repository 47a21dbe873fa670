/*
 * Registers the mobile scatter map with the code generator. Once Spring has built the bean,
 * register() links the client class name to this class and to .jxd-mobile-scatterMap-item.
 * visitor() supplies the scatter-map visitor, and newComponent() builds an instance from page
 * JSON. The style template map is always empty.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.ScatterMapEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class MobileScatterMapEcharts extends LcdpComponent {

    @PostConstruct
    public void register() {
        String clazzName = "com.garnedor.mobileui.JXDMobileElScatterMap";
        ClazzFactory.register(clazzName, this.getClass().getName());
        StyleFactory.addComponentClassName(clazzName, ".jxd-mobile-scatterMap-item");
    }

    @Override
    public VoidVisitor visitor() {
        return new ScatterMapEchartsVisitor();
    }

    public Map<String, String> styleTemplate() {
        // 16 equals HashMap's default capacity, so this is the same as the no-argument
        // constructor.
        return new HashMap<>(16);
    }

    public static MobileScatterMapEcharts newComponent(JSONObject jsonObject) {
        MobileScatterMapEcharts scatterMapEcharts = (MobileScatterMapEcharts) ClassAdapter.jsonObjectToBean(jsonObject, MobileScatterMapEcharts.class.getName());
        // The backup key is removed from styles whatever it held. backgroundImage is overwritten
        // only when ToolUtil.isNotEmpty accepts the backup value.
        Object backgroundImg = scatterMapEcharts.getStyles().get("backgroundImageBack");
        scatterMapEcharts.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            scatterMapEcharts.getStyles().put("backgroundImage", backgroundImg);
        }
        return scatterMapEcharts;
    }
}
