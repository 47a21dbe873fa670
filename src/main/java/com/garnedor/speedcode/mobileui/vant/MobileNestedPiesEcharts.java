/*
 * Binds the mobile nested-pies chart to the code generator. Once Spring has built the bean,
 * register() maps the client class name to this class and to the CSS class
 * .jxd_mobile_ins_elNestedPies. visitor() supplies the visitor that walks the component, and
 * newComponent() builds an instance from page JSON. styleTemplate() returns an empty map, so no
 * style key of this component has a CSS rule template.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.NestedPiesEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class MobileNestedPiesEcharts extends LcdpComponent {
    @PostConstruct
    public void register() {
        String clazzName = "com.garnedor.mobileui.JXDMobileElNestedPies";
        ClazzFactory.register(clazzName, this.getClass().getName());
        StyleFactory.addComponentClassName(clazzName, ".jxd_mobile_ins_elNestedPies");
    }

    @Override
    public VoidVisitor visitor() {
        return new NestedPiesEchartsVisitor();
    }

    public Map<String, String> styleTemplate(){
        return new HashMap<>();
    }

    public static MobileNestedPiesEcharts newComponent(JSONObject jsonObject) {
        MobileNestedPiesEcharts pieEcharts = (MobileNestedPiesEcharts) ClassAdapter.jsonObjectToBean(jsonObject, MobileNestedPiesEcharts.class.getName());

        // The backup key is always removed from styles, so it never reaches the output. Its value
        // becomes backgroundImage only when ToolUtil.isNotEmpty accepts it; otherwise any
        // backgroundImage already in styles is kept.
        Object backgroundImg = pieEcharts.getStyles().get("backgroundImageBack");
        pieEcharts.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            pieEcharts.getStyles().put("backgroundImage", backgroundImg);
        }

        return pieEcharts;
    }
}
