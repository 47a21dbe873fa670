/*
 * Connects the mobile bar-chart descriptor to this class when the Spring bean starts. It registers
 * the class name, a hover interaction scene and the top-level selector. Instances are rebuilt from
 * a JSON desc, and during that step the backgroundImageBack style is renamed to backgroundImage.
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
import com.garnedor.speedcode.mobileui.vistor.BarEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @ClassName: MobileBarEcharts
 * @Description: 移动端柱状图，组件通用格式定义,请在方法中详细查看
 */
@Component
public class MobileBarEcharts extends LcdpComponent{
    /**
     * The hover scene is recorded under the same descriptor name as the class. Its ":hover" suffix
     * has no leading space, unlike the disabled scene in the drop-down component.
     */
    @PostConstruct
    public void register(){
        String name = "com.garnedor.mobileui.JXDMobileElBar";
        ClazzFactory.register(name, this.getClass().getName());
        // 注册交互式信息
        InteractiveClassFactory.addComponentSceneClass(name, "hover", ":hover");
        //注册组件的顶级样式
        StyleFactory.addComponentClassName(name, ".jxd-mobile-bar-item");
    }

    @Override
    public VoidVisitor visitor() {
        return new BarEchartsVisitor();
    }

    public Map<String, String> styleTemplate() {
        // An empty map means no property-to-CSS templates exist for this chart.
        return new HashMap<>();
    }

    /**
     * 通用页面专用
     * @param componentDesc 前台组件的desc
     * @return 通用组件的自定义对象
     */
    public static MobileBarEcharts newComponent(JSONObject componentDesc) {
        MobileBarEcharts component = (MobileBarEcharts) ClassAdapter.jsonObjectToBean(componentDesc, MobileBarEcharts.class.getName());
        // The value is read before the key is removed; reversing these two steps would always
        // yield null. A null styles map would throw here.
        Object value = component.getStyles().get("backgroundImageBack");
        component.getStyles().remove("backgroundImageBack");
        // A non-empty value overwrites any backgroundImage already present. Otherwise, nothing is
        // written and the old key is gone regardless.
        if(ToolUtil.isNotEmpty(value)){
            component.getStyles().put("backgroundImage", value);
        }
        return component;
    }
}
