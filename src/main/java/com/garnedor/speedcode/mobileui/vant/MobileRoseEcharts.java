/*
 * Registers the mobile rose chart with the code generator. Once Spring has built the bean,
 * register() maps the client class name to this class and to the CSS class .jxd_mobile_ins_elRose.
 * visitor() returns the rose visitor, and newComponent() turns page JSON into an instance.
 * styleTemplate() is empty, so no style key has a CSS rule template.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.RoseEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 移动玫瑰图组件
 */
@Component
public class MobileRoseEcharts extends LcdpComponent {
    @PostConstruct  //交由spring初始化时调用
    public void register() {
        String clazzName = "com.garnedor.mobileui.JXDMobileElRose";
        ClazzFactory.register(clazzName, this.getClass().getName());

        StyleFactory.addComponentClassName(clazzName, ".jxd_mobile_ins_elRose");
    }

    @Override
    public VoidVisitor visitor() {
        return new RoseEchartsVisitor();
    }

    public Map<String, String> styleTemplate(){
        return new HashMap<>();
    }

    public static MobileRoseEcharts newComponent(JSONObject jsonObject) {
        MobileRoseEcharts mobileRoseEcharts = (MobileRoseEcharts) ClassAdapter.jsonObjectToBean(jsonObject, MobileRoseEcharts.class.getName());

        // backgroundImageBack is dropped from styles in every case. Its value is copied into
        // backgroundImage only when ToolUtil.isNotEmpty accepts it, so an empty backup never
        // clears an existing image.
        Object backgroundImg = mobileRoseEcharts.getStyles().get("backgroundImageBack");
        mobileRoseEcharts.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            mobileRoseEcharts.getStyles().put("backgroundImage", backgroundImg);
        }

        return mobileRoseEcharts;
    }
}
