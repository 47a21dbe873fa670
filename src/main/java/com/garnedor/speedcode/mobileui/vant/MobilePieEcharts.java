/*
 * Registers the mobile pie chart with the code generator. Once Spring has built the bean,
 * register() links the client class name to this class and to the CSS class .jxd_mobile_ins_elPie.
 * visitor() returns the pie visitor, and newComponent() converts page JSON into an instance.
 * styleTemplate() is empty, so no style key gets a CSS rule template.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.PieEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class MobilePieEcharts extends LcdpComponent {

    @PostConstruct
    public void register() {
        String clazzName = "com.garnedor.mobileui.JXDMobileElPie";
        ClazzFactory.register(clazzName, this.getClass().getName());
        StyleFactory.addComponentClassName(clazzName, ".jxd_mobile_ins_elPie");
    }

    @Override
    public VoidVisitor visitor() {
        return new PieEchartsVisitor();
    }

    public Map<String, String> styleTemplate() {
        return new HashMap<>();
    }

    public static MobilePieEcharts newComponent(JSONObject jsonObject) {
        MobilePieEcharts pieEcharts = (MobilePieEcharts) ClassAdapter.jsonObjectToBean(jsonObject, MobilePieEcharts.class.getName());

        // backgroundImageBack is removed from styles whether or not it held anything. Its value
        // replaces backgroundImage only when ToolUtil.isNotEmpty accepts it; otherwise an existing
        // backgroundImage stays as it was.
        Object backgroundImg = pieEcharts.getStyles().get("backgroundImageBack");
        pieEcharts.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            pieEcharts.getStyles().put("backgroundImage", backgroundImg);
        }

        return pieEcharts;
    }

}
