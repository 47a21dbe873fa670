/*
 * Registers a mobile line-and-bar chart component and builds it from designer JSON. register binds
 * the id to this class and records the root class name; no interaction states are registered.
 * styleTemplate is empty, so no style key maps to a CSS rule here. newComponent moves the back
 * background image into backgroundImage only when ToolUtil.isNotEmpty accepts the value, and
 * always drops the back key.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.LineBarEchartsVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * mobileLineBarEcharts实体
 * </p>
 *
 */
@Component
public class MobileLineBarEcharts extends LcdpComponent {

    /**
     * Runs once after Spring constructs the bean, so the id is registered before any chart of this
     * kind is built.
     */
    @PostConstruct
    public void register() {
        String id = "com.garnedor.mobileui.JXDMobileElLineBar";
        ClazzFactory.register(id, this.getClass().getName());
        StyleFactory.addComponentClassName(id, ".jxd_mobile_ins_elLineBar");
    }

    @Override
    public VoidVisitor visitor() {
        return new LineBarEchartsVoidVisitor();
    }

    /**
     * Returns a new, empty map on every call.
     */
    public Map<String, String> styleTemplate() {
        return new HashMap<>();
    }

    public static MobileLineBarEcharts newComponent(JSONObject object) {
        MobileLineBarEcharts mobileLineBarEcharts = (MobileLineBarEcharts) ClassAdapter.jsonObjectToBean(object, MobileLineBarEcharts.class.getName());
        Object backgroundImg = mobileLineBarEcharts.getStyles().get("backgroundImageBack");
        mobileLineBarEcharts.getStyles().remove("backgroundImageBack");
        // If the value fails the check, no backgroundImage is written by this method, and any
        // backgroundImage already in the JSON stays.
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            mobileLineBarEcharts.getStyles().put("backgroundImage",backgroundImg);
        }
        return mobileLineBarEcharts;
    }
}
