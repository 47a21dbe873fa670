/*
 * Binds the designer's JXDMobileSwitch component to this bean, pairing it with a SwitchVisitor,
 * CSS rule templates for the track and the knob, and a factory that builds an instance from JSON
 * with default sizes. Spring runs register after the bean is built, and it files the class name
 * and the .jxd_ins_vantSwitch selector under one key.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.SwitchVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class VantSwitch extends LcdpComponent{
    @Override
    public VoidVisitor visitor() {
        return new SwitchVisitor();
    }
    @PostConstruct
    public void register() {
        String key = "com.garnedor.mobileui.JXDMobileSwitch";
        ClazzFactory.register(key, this.getClass().getName());
        StyleFactory.addComponentClassName(key, ".jxd_ins_vantSwitch");
    }

    /**
     * The height, width and slide rules style the knob (.van-switch__node). All other rules style
     * the track (.van-switch) or its on state.
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplate = new HashMap<>();
        styleTemplate.put("height", "${prefix} .van-switch__node{height:${val};}");
        styleTemplate.put("width", "${prefix} .van-switch__node{width:${val};}");
        // A percentage in translateX moves the knob by that share of its own width. The rule
        // applies only while the switch carries the on-state class.
        styleTemplate.put("slide", "${prefix} .van-switch--on .van-switch__node{transform: translateX(${val});}");
        styleTemplate.put("switchWidth", "${prefix} .van-switch{width:${val};}");
        styleTemplate.put("switchHeight", "${prefix} .van-switch{height:${val};}");
        styleTemplate.put("boxSizing", "${prefix} .van-switch{box-sizing:${val};}");
        styleTemplate.put("borderTop", "${prefix} .van-switch{border-top:${val};}");
        styleTemplate.put("borderRight", "${prefix} .van-switch{border-right:${val};}");
        styleTemplate.put("borderBottom", "${prefix} .van-switch{border-bottom:${val};}");
        styleTemplate.put("borderLeft", "${prefix} .van-switch{border-left:${val};}");
        styleTemplate.put("borderRadius", "${prefix} .van-switch{border-radius:${val};}");
        styleTemplate.put("boxShadow", "${prefix} .van-switch{box-shadow:${val};}");
        // Where an element matches both the on rule and the off rule, the two selectors weigh the
        // same. The !important makes openColor win whatever order the rules are written in.
        styleTemplate.put("openColor", "${prefix} .van-switch--on{background-color:${val}!important;}");
        styleTemplate.put("closeColor", "${prefix} .van-switch{background-color:${val};}");

        return styleTemplate;
    }

    /**
     * 构建
     */
    public static VantSwitch newComponent(JSONObject jsonObject) {
        VantSwitch component = (VantSwitch) ClassAdapter.jsonObjectToBean(jsonObject, VantSwitch.class.getName());
        // A knob width of 50% combined with a slide of 100% puts the knob in the right half when
        // the switch is on. For example, on a 60px track the knob is 30px wide and moves 30px.
        // These puts replace any JSON values under the same keys.
        component.getInnerStyles().put("height", "100%");
        component.getInnerStyles().put("width", "50%");
        component.getInnerStyles().put("switchWidth", "100%");
        component.getInnerStyles().put("switchHeight", "100%");
        component.getInnerStyles().put("slide", "100%");
        // border-box keeps borders inside the 100% track size rather than adding to it. For
        // example, a 1px border on a 60px track leaves the track 60px wide, not 62px.
        component.getInnerStyles().put("boxSizing", "border-box");
        return component;
    }
}
