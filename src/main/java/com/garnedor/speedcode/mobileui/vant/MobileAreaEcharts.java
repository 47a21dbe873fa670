/*
 * Registers the area-chart descriptor against this class at bean start-up, provides its visitor,
 * and converts a JSON desc into an instance. During conversion the backgroundImageBack style is
 * moved to backgroundImage, so the returned object no longer carries the former key.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.AreaEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 *  面积图
 * **/
@Component
public class MobileAreaEcharts extends LcdpComponent {
    @PostConstruct
    public void register(){
        String name = "com.garnedor.mobileui.JXDMobileElArea";
        ClazzFactory.register(name, this.getClass().getName());
        StyleFactory.addComponentClassName(name, ".jxd-mobile-linebar-item");

    }

    @Override
    public VoidVisitor visitor() {
        return new AreaEchartsVisitor();
    }

    public Map<String, String> styleTemplate() {
        // Returns an empty mutable map, so this chart defines no per-property style templates.
        return new HashMap<>();
    }

    /**
     * 通用页面专用
     * @param componentDesc 前台组件的desc
     * @return 通用组件的自定义对象
     */
    public static MobileAreaEcharts newComponent(JSONObject componentDesc) {
        MobileAreaEcharts component = (MobileAreaEcharts) ClassAdapter.jsonObjectToBean(componentDesc, MobileAreaEcharts.class.getName());
        // This step and the next assume getStyles() returns a map; if it returns null, a
        // NullPointerException is thrown here.
        Object value = component.getStyles().get("backgroundImageBack");
        // The key is removed whether or not it held anything, so backgroundImageBack never
        // survives conversion.
        component.getStyles().remove("backgroundImageBack");
        // Example: styles {backgroundImageBack: "url(a.png)"} become {backgroundImage:
        // "url(a.png)"}. When ToolUtil.isNotEmpty rejects the value, the old key is simply dropped
        // and any existing backgroundImage is left as it was.
        if(ToolUtil.isNotEmpty(value)){
            component.getStyles().put("backgroundImage", value);
        }
        return component;
    }
}
