/*
 * Describes a flow-selection component for the code generator. When Spring initialises the bean,
 * it registers its component key, two interactive scenes and its root style class in shared static
 * factories. At generation time it supplies a visitor and a map of CSS rule templates.
 * newComponent turns a JSON node into an instance and moves the backgroundImageBack style to
 * backgroundImage.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.FlowSelectVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 流程选择组件
 * </p>
 */
@Component
public class IonicFlowSelect extends LcdpComponent {

    /**
     * Spring calls this once after creating the bean, and every registration below is stored
     * against the same classPath key.
     */
    @PostConstruct
    public void register() {
        String classPath = "com.garnedor.ionicui.JXDIonFlowSelect";
        ClazzFactory.register(classPath, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(classPath, "checkBad", ".checkBad");
        // The disabled scene here uses the .select-disabled selector, not the .disabled selector
        // that the GPS select and input register.
        InteractiveClassFactory.addComponentSceneClass(classPath, "disabled", ".select-disabled");
        StyleFactory.addComponentClassName(classPath, ".jxd_ins_ionFlowSelect");
    }

    @Override
    public VoidVisitor visitor() {
        return new FlowSelectVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Keys are style property names, and values are CSS rules holding ${prefix} and ${val}
        // placeholders. The padding keys map left and right onto Ionic's --padding-start and
        // --padding-end custom properties, so paddingLeft with ${val} set to 8px reads
        // ${prefix}{--padding-start:8px;}.
        Map<String, String> styleMap = new HashMap<>();
        styleMap.put("placeholderColor", "${prefix}{--placeholder-color:${val};--placeholder-opacity:1;}");
        // The key is spelled placeholderFontsize with a lowercase s, while the GPS select and
        // input use placeholderFontSize, and HashMap keys match only exactly.
        styleMap.put("placeholderFontsize", "${prefix}::part(placeholder){font-size:${val};}");
        styleMap.put("placeholderTextAlign", "${prefix}::part(placeholder){text-align:${val};}");
        styleMap.put("paddingTop", "${prefix}{--padding-top:${val};}");
        styleMap.put("paddingRight", "${prefix}{--padding-end:${val};}");
        styleMap.put("paddingBottom", "${prefix}{--padding-bottom:${val};}");
        styleMap.put("paddingLeft", "${prefix}{--padding-start:${val};}");
        styleMap.put("placeholderFontFamily", "${prefix}::part(placeholder){font-family:${val};}");
        styleMap.put("placeholderFontWeight", "${prefix}::part(placeholder){font-weight:${val};}");
        styleMap.put("placeholderFontStyle", "${prefix}::part(placeholder){font-style:${val};}");
        return styleMap;
    }

    /**
     *  FlowSelect的newConstruction
     */
    public static IonicFlowSelect newComponent(JSONObject jsonObject) {
        // A non-String backgroundImageBack value makes the (String) cast below throw
        // ClassCastException.
        IonicFlowSelect ionicSelect = ClassAdapter.jsonObjectToBean(jsonObject, IonicFlowSelect.class.getName());
        // The value is read before it is removed, otherwise it would be lost. If
        // backgroundImageBack is absent, any existing backgroundImage is kept.
        String backgroundImg = (String) ionicSelect.getStyles().get("backgroundImageBack");
        ionicSelect.getStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            ionicSelect.getStyles().put("backgroundImage", backgroundImg);
        }
        return ionicSelect;
    }

}
