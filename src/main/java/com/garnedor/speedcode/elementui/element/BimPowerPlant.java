/*
 * Component registered as JXDELBimPowerPlant. After Spring constructs the bean, it registers the
 * name with the class factory, hover, focus and disabled scenes, and a style class. It returns its
 * visitor and keeps an empty style template map. newComponent builds the instance from JSON,
 * renames backgroundImageBack to backgroundImage in styles and then drops the vertical flag.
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
import com.garnedor.speedcode.elementui.visitor.element.BimPowerPlantVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * JXDELBimPowerPlant组件类
 *
 */
@Component
public class BimPowerPlant extends LcdpComponent {

    /**
     * 类名注册
     */
    @PostConstruct
    @Override
    public void register() {
        String name = "com.garnedor.elementui.JXDELBimPowerPlant";
        //工厂注册
        ClazzFactory.register(name, this.getClass().getName());
        //交互注册
        InteractiveClassFactory.addComponentSceneClass(name, "hover", ":hover");
        // Focus and disabled use the plain pseudo-classes, with no exclusions between scenes.
        InteractiveClassFactory.addComponentSceneClass(name, "focus", ":focus");
        InteractiveClassFactory.addComponentSceneClass(name, "disabled", ":disabled");
        //样式注册
        StyleFactory.addComponentClassName(name, ".jxd_ins_elBimPowerPlant");
    }

    /**
     * 解析
     *
     * @return 解析器
     */
    public VoidVisitor visitor() {
        return new BimPowerPlantVisitor();
    }

    /**
     * 一般用于json升级或css升级
     *
     * @return key 为组件css属性 value为模板
     */
    public Map<String, String> styleTemplate() {
        // An empty map, not null.
        return new HashMap<>();
    }

    /**
     * json脚本生成对应组件的函数
     *
     * @param jsonObject json脚本对应的jsonObject
     * @return JXDELBimPowerPlant
     */
    public static BimPowerPlant newComponent(JSONObject jsonObject) {
        BimPowerPlant bimPowerPlant = (BimPowerPlant) ClassAdapter.jsonObjectToBean(jsonObject, BimPowerPlant.class.getName());
        Object backgroundImg = bimPowerPlant.getStyles().get("backgroundImageBack");
        bimPowerPlant.getStyles().remove("backgroundImageBack");
        // Only a non-empty legacy value replaces backgroundImage. The legacy key itself has
        // already been removed.
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            bimPowerPlant.getStyles().put("backgroundImage", backgroundImg);
        }
        // vertical is dropped from styles without going through TextAlignForVertical, so no
        // itemJustifyContent, itemAlign or itemDisplay entries are produced for this component.
        bimPowerPlant.getStyles().remove("vertical");
        return bimPowerPlant;
    }
}
