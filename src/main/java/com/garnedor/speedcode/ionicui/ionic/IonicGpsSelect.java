/*
 * Defines a GPS location select component. At startup it registers its key, three interactive
 * scenes and its root class. It supplies a GPS select visitor and maps style properties onto inner
 * elements of the rendered control. newComponent only converts the JSON node, so no
 * backgroundImageBack move happens here.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.GpsSelectVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * GPS定位选择组件
 * </p>
 */
@Component
public class IonicGpsSelect extends LcdpComponent {

    @PostConstruct
    public void register() {
        String classPath = "com.garnedor.ionicui.JXDIonGpsSelect";
        ClazzFactory.register(classPath, this.getClass().getName());
        // Scene names map to selector suffixes: hover is a pseudo-class, while disabled and
        // checkBad are classes.
        InteractiveClassFactory.addComponentSceneClass(classPath, "hover", ":hover");
        InteractiveClassFactory.addComponentSceneClass(classPath, "disabled", ".disabled");
        InteractiveClassFactory.addComponentSceneClass(classPath, "checkBad", ".checkBad");
        StyleFactory.addComponentClassName(classPath, ".jxd_ins_ionGpsSelect");
    }

    @Override
    public VoidVisitor visitor() {
        return new GpsSelectVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Box properties go to .gps-button-wrapper, and text properties go to .gps-icon,
        // .gps-display and .gps-clear. Placeholder properties go only to .gps-display.
        Map<String, String> styleMap = new HashMap<>();
        styleMap.put("padding", "${prefix} .gps-button-wrapper {padding:${val};}");
        styleMap.put("backgroundColor", "${prefix} .gps-button-wrapper {background-color:${val};}");
        // ${prefix} is repeated for each selector in the comma list, so each part stays under the
        // prefix; with ${val} red, all three elements get color:red.
        styleMap.put("color", "${prefix} .gps-icon, ${prefix} .gps-display, ${prefix} .gps-clear {color:${val};}");
        styleMap.put("fontSize", "${prefix} .gps-icon, ${prefix} .gps-display, ${prefix} .gps-clear {font-size:${val};}");
        // fontFamily reaches only .gps-display, not the icon or the clear element.
        styleMap.put("fontFamily", "${prefix} .gps-display {font-family:${val};}");
        styleMap.put("fontWeight", "${prefix} .gps-icon, ${prefix} .gps-display, ${prefix} .gps-clear {font-weight:${val};}");
        styleMap.put("fontStyle", "${prefix} .gps-icon, ${prefix} .gps-display, ${prefix} .gps-clear {font-style:${val};}");
        styleMap.put("borderTop", "${prefix} .gps-button-wrapper {border-top:${val};}");
        styleMap.put("borderLeft", "${prefix} .gps-button-wrapper {border-left:${val};}");
        styleMap.put("borderRight", "${prefix} .gps-button-wrapper {border-right:${val};}");
        styleMap.put("borderBottom", "${prefix} .gps-button-wrapper {border-bottom:${val};}");
        styleMap.put("borderRadius", "${prefix} .gps-button-wrapper {border-radius:${val};}");
        styleMap.put("boxShadow", "${prefix} .gps-button-wrapper {box-shadow:${val};}");
        styleMap.put("placeholderColor", "${prefix} .gps-display {--placeholder-color:${val};--placeholder-opacity: 1;}");
        styleMap.put("placeholderFontSize", "${prefix} .gps-display {font-size:${val};}");
        // placeholderFontFamily writes the same property on the same selector as fontFamily, as
        // placeholderFontSize does with fontSize. When both are set, the later rule in the output
        // decides.
        styleMap.put("placeholderFontFamily", "${prefix} .gps-display {font-family:${val};}");
        styleMap.put("placeholderFontWeight", "${prefix} .gps-display {font-weight:${val};}");
        styleMap.put("placeholderFontStyle", "${prefix} .gps-display {font-style:${val};}");
        return styleMap;
    }

    /**
     *  GpsSelect的newConstruction
     */
    public static IonicGpsSelect newComponent(JSONObject jsonObject) {
        // The instance is returned exactly as the converter builds it, so a backgroundImageBack
        // key stays under that name.
        return ClassAdapter.jsonObjectToBean(jsonObject, IonicGpsSelect.class.getName());
    }

}
