/*
 * Area chart component. After Spring constructs the bean, it registers its name with the class
 * factory and the .jxd-linebar-item style class, returns its visitor, and builds instances from
 * JSON. It has no interaction scenes, and its style template map is empty.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.AreaEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 面积图-JXDElArea
 *
 */
@Component
public class AreaEcharts extends LcdpComponent {

    /**
     * 类名注册
     */
    @PostConstruct
    @Override
    public void register() {
        String name = "com.garnedor.elementui.JXDElArea";
        //工厂注册
        ClazzFactory.register(name, this.getClass().getName());
        //样式注册
        StyleFactory.addComponentClassName(name, ".jxd-linebar-item");
    }

    /**
     * 解析
     *
     * @return 解析器
     */
    public VoidVisitor visitor() {
        return new AreaEchartsVisitor();
    }

    /**
     * 一般用于json升级或css升级
     *
     * @return key 为组件css属性 value为模板
     */
    public Map<String, String> styleTemplate() {
        // A new empty map is returned, not null.
        return new HashMap<>();
    }

    /**
     * json脚本生成对应组件的函数
     *
     * @param jsonObject json脚本对应的jsonObject
     * @return 面积图-JXDElArea
     */
    public static AreaEcharts newComponent(JSONObject jsonObject) {
        AreaEcharts areaEcharts = (AreaEcharts) ClassAdapter.jsonObjectToBean(jsonObject, AreaEcharts.class.getName());
        // This works on styles, not innerStyles as AccountingNum does.
        Object backgroundImg = areaEcharts.getStyles().get("backgroundImageBack");
        // backgroundImageBack is always removed. Its value moves to backgroundImage only when it
        // is non-empty, so otherwise any existing backgroundImage is kept.
        areaEcharts.getStyles().remove("backgroundImageBack");
        if(ToolUtil.isNotEmpty(backgroundImg)){
            areaEcharts.getStyles().put("backgroundImage", backgroundImg);
        }
        return areaEcharts;
    }
}
