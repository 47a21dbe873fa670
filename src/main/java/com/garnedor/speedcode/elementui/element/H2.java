/*
 * Registers the subheading type "com.garnedor.elementui.JXDElH2" with the class and style-class
 * factories after Spring creates the bean, and supplies H2VoidVisitor with CSS templates for font,
 * color, decoration, word breaking and flex layout. newComponent follows the same steps as H1,
 * pulling display out of the JSON into innerStyles.normalDisplay and binding the rest. It then
 * renames styles.backgroundImageBack to backgroundImage and sets text alignment, here on the
 * styles map. Its templates have no entries for letter spacing, text alignment or line height.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.comm.TextAlignForVertical;
import com.garnedor.speedcode.elementui.visitor.element.H2VoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 子标题
 *
 */
@Component
public class H2 extends LcdpComponent {
    /**
     * Runs once after the bean is constructed, mapping the type name to this class and to the
     * style class .jxd_ins_elH2.
     */
    @PostConstruct
    @Override
    public void register() {
        String className = "com.garnedor.elementui.JXDElH2";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_elH2");
    }

    @Override
    public VoidVisitor visitor() {
        return new H2VoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // normalDisplay and itemDisplay produce the same display rule; normalDisplay is filled by
        // newComponent from the element's display value.
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("fontFamily", "${prefix} {font-family:${val};}");
        stringStringMap.put("fontSize", "${prefix} {font-size:${val};}");
        stringStringMap.put("color", "${prefix} {color:${val};}");
        stringStringMap.put("fontWeight", "${prefix} {font-weight:${val};}");
        stringStringMap.put("fontStyle", "${prefix} {font-style:${val};}");
        stringStringMap.put("textDecoration", "${prefix} {text-decoration:${val};}");
        stringStringMap.put("wordBreak", "${prefix} {word-break:${val};}");
        stringStringMap.put("normalDisplay", "${prefix} {display:${val};}");
        stringStringMap.put("itemAlign","${prefix}  {align-items:${val};}");
        stringStringMap.put("itemJustifyContent","${prefix} {justify-content:${val};}");
        stringStringMap.put("itemDisplay","${prefix} {display:${val};}");
        return stringStringMap;
    }

    public static H2 newComponent(JSONObject ele){
        boolean isInitDisplay = false;
        String initDisplayStyle = "";
        // The display value must be a String. It is removed from the caller's JSON before binding
        // and, when non-empty, re-added as innerStyles.normalDisplay, so "inline-flex" gives
        // normalDisplay=inline-flex.
        if (ToolUtil.isNotEmpty(ele.get("display"))) {
            initDisplayStyle = (String) ele.get("display");
            ele.remove("display");
            isInitDisplay = true;
        }
        H2 component = ClassAdapter.jsonObjectToBean(ele, H2.class.getName());
        if (isInitDisplay) {
            component.getInnerStyles().put("normalDisplay", initDisplayStyle);
        }
        // Removes backgroundImageBack in every case and copies it to backgroundImage only when
        // non-empty.
        Object backgroundImg = component.getStyles().get("backgroundImageBack");
        component.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            component.getStyles().put("backgroundImage",backgroundImg);
        }
        // Alignment is set on the styles map, as in Format and unlike H1.
        TextAlignForVertical.setTextAlign(component,"styles");
        return component;
    }
}
