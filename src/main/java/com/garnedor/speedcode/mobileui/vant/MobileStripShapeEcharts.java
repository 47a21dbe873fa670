/*
 * Registers the strip-shape chart component's client class name against this Spring bean's class,
 * supplies its visitor, and builds the bean from a JSON configuration. Its style template is
 * empty, so it adds no key-to-CSS rules of its own. newComponent works on the outer styles map and
 * moves the value under backgroundImageBack to backgroundImage.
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
import com.garnedor.speedcode.mobileui.vistor.StripShapeVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 条状形象图配置项.
 *
 */
@Component
public class MobileStripShapeEcharts extends LcdpComponent {

    @PostConstruct
    public void register() {
        String className = "com.garnedor.mobileui.JXDMobileElStripShape";
        ClazzFactory.register(className, this.getClass().getName());
        // The hover scene is tied to the :hover pseudo-class, and the item selector
        // .jxd-mobile-stripShape-item is recorded under the same client class name.
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover");
        StyleFactory.addComponentClassName(className, ".jxd-mobile-stripShape-item");
    }

    @Override
    public VoidVisitor visitor() {
        return new StripShapeVisitor();
    }

    /**
     * 条状形象图的样式模版
     */
    public Map<String, String> styleTemplate() {
        // An empty map with an initial capacity of five; no keys are ever added.
        return new HashMap<>(5);
    }

    /**
     * 将原JS的JSONObject转换为java对象
     *
     * @param config 配置项JSONObject
     * @return 转换后的java对象
     */
    public static MobileStripShapeEcharts newComponent(JSONObject config) {
        MobileStripShapeEcharts stripShape = (MobileStripShapeEcharts) ClassAdapter.jsonObjectToBean(config, MobileStripShapeEcharts.class
                .getName());
        // The old key is read before it is removed, and the removal happens whether or not a value
        // was found. backgroundImage is written only when ToolUtil.isNotEmpty accepts the value,
        // so a rejected value is dropped.
        Object backgroundImg = stripShape.getStyles().get("backgroundImageBack");
        //删除原本的背景图片地址
        stripShape.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            stripShape.getStyles().put("backgroundImage", backgroundImg);
        }
        return stripShape;
    }
}
