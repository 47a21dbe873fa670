/*
 * Defines a mobile Vant form container component. register links the component tag to this class
 * and to its root CSS class, and styleTemplate styles only the four borders of the root itself.
 * newComponent builds the instance from designer JSON and then adjusts its outer styles.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.FormVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class VantForm extends LcdpComponent {
    @PostConstruct
    public void register() {
        String tag = "com.garnedor.mobileui.JXDMobileForm";
        ClazzFactory.register(tag, this.getClass().getName());
        StyleFactory.addComponentClassName(tag, ".jxd_ins_ionForm");
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> template = new HashMap<>();

        template.put("borderTop","${prefix}{border-top:${val};}");
        template.put("borderRight","${prefix}{border-right:${val};}");
        template.put("borderBottom","${prefix}{border-bottom:${val};}");
        template.put("borderLeft","${prefix}{border-left:${val};}");

        return template;
    }

    @Override
    public VoidVisitor visitor() {
        return new FormVoidVisitor();
    }

    public static VantForm newComponent(JSONObject obj) {
        VantForm vantForm = (VantForm) ClassAdapter.jsonObjectToBean(obj, VantForm.class.getName());
        // The background image is moved within getStyles, the outer styles, rather than within the
        // inner styles.
        Object backgroundImg = vantForm.getStyles().get("backgroundImageBack");
        vantForm.getStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            vantForm.getStyles().put("backgroundImage",backgroundImg);
        }
        // The designer height becomes a minimum height, so the form can grow past it; a height of
        // 300 gives min-height 300px. The key is written in its CSS form, min-height, not in
        // camelCase.
        String height = vantForm.getHeight().toString();
        vantForm.getStyles().put("min-height",height+"px");
        return vantForm;
    }


}
