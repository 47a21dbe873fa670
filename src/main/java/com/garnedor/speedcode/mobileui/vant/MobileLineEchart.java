/*
 * Registers a mobile line chart component and builds it from designer JSON. register binds the id
 * to this class and records the root class name, with no interaction states. styleTemplate returns
 * an empty map, so no style key turns into a CSS rule. newComponent always removes
 * backgroundImageBack and copies its value to backgroundImage only when ToolUtil.isNotEmpty
 * accepts it.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.LineEchartVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * mobileLineEchart实体
 * </p>
 *
 */
@Component
public class MobileLineEchart extends LcdpComponent {

    /**
     * Runs once after Spring constructs the bean, so the id is known to ClazzFactory before JSON
     * of this type is converted.
     */
    @PostConstruct
    public void register() {
        String id = "com.garnedor.mobileui.JXDMobileElLine";
        ClazzFactory.register(id, this.getClass().getName());
        StyleFactory.addComponentClassName(id, ".jxd_mobile_ins_elLine");
    }

    @Override
    public VoidVisitor visitor() {
        return new LineEchartVoidVisitor();
    }

    public Map<String, String> styleTemplate() {
        return new HashMap<>();
    }

    public static MobileLineEchart newComponent(JSONObject object) {
        MobileLineEchart mobileLineEchart = (MobileLineEchart) ClassAdapter.jsonObjectToBean(object, MobileLineEchart.class.getName());
        Object backgroundImg = mobileLineEchart.getStyles().get("backgroundImageBack");
        mobileLineEchart.getStyles().remove("backgroundImageBack");
        // A value that fails the check is dropped, and any backgroundImage already present in the
        // styles is left as it was.
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            mobileLineEchart.getStyles().put("backgroundImage",backgroundImg);
        }
        return mobileLineEchart;
    }
}
