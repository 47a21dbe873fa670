/*
 * Registers the designer type "com.garnedor.elementui.Format" with the class, hover-scene and
 * style-class factories once Spring has created the bean, and supplies the visitor and CSS rule
 * templates for it. newComponent turns a designer JSON element into a Format instance in several
 * steps. It moves a top-level display value into innerStyles, renames backgroundImageBack to
 * backgroundImage in styles, and adds fixed heights when auto height is on. The keys it writes
 * (normalDisplay, MinHeight, lineHeight) match keys in styleTemplate.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.comm.TextAlignForVertical;
import com.garnedor.speedcode.elementui.visitor.element.ElFormatVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * Format component: maps the designer type "com.garnedor.elementui.Format" to this class and builds
 * it from its JSON element.
 */
@Component
public class Format extends LcdpComponent {
    @PostConstruct
    @Override
    public void register() {
        String className = "com.garnedor.elementui.Format";
        ClazzFactory.register(className, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover");
        StyleFactory.addComponentClassName(className, ".jxd_ins_format");
    }

    @Override
    public VoidVisitor visitor() {
        return new ElFormatVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Each key names a style property and each value is a CSS rule with ${prefix} and ${val}
        // placeholders; normalDisplay and itemDisplay carry the same display rule.
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("normalDisplay", "${prefix} {display:${val};}");
        stringStringMap.put("itemAlign","${prefix}  {align-items:${val};}");
        stringStringMap.put("itemJustifyContent","${prefix} {justify-content:${val};}");
        stringStringMap.put("itemDisplay","${prefix} {display:${val};}");
        stringStringMap.put("MinHeight","${prefix} {min-height:${val};}");
        stringStringMap.put("lineHeight","${prefix} {line-height:${val};}");
        return stringStringMap;
    }

    public static Format newComponent(JSONObject ele) {
        boolean isInitDisplay = false;
        String initDisplayStyle = "";
        // display is taken out of the JSON before binding and re-added as
        // innerStyles.normalDisplay, so display "flex" ends as normalDisplay=flex, which the
        // normalDisplay template turns into a display rule. The value must be a String, and the
        // caller's JSON loses the key.
        if (ToolUtil.isNotEmpty(ele.get("display"))) {
            initDisplayStyle = (String) ele.get("display");
            ele.remove("display");
            isInitDisplay = true;
        }
        Format component = ClassAdapter.jsonObjectToBean(ele, Format.class.getName());
        if (isInitDisplay) {
            component.getInnerStyles().put("normalDisplay", initDisplayStyle);
        }
        // backgroundImageBack is always removed from styles and is copied back as backgroundImage
        // only when it is non-empty.
        Object backgroundImg = component.getStyles().get("backgroundImageBack");
        component.getStyles().remove("backgroundImageBack");
        // The empty check comes before the unboxing of isAutoHeight; when it is true, a 34px
        // min-height and line-height are stored under the template keys MinHeight and lineHeight.
        if(ToolUtil.isNotEmpty(component.isAutoHeight()) && component.isAutoHeight()){
            component.getStyles().put("MinHeight","34px");
            component.getStyles().put("lineHeight","34px");
        }
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            component.getStyles().put("backgroundImage",backgroundImg);
        }
        // Text alignment is adjusted on the styles map here, whereas H1 passes innerStyles.
        TextAlignForVertical.setTextAlign(component,"styles");
        return component;
    }

}
