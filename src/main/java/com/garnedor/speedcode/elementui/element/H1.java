/*
 * Registers the heading type "com.garnedor.elementui.JXDElH1" with the class and style-class
 * factories when Spring creates the bean, and provides H1VoidVisitor plus CSS rule templates for
 * typography and flex layout. newComponent converts a designer JSON element in three steps. It
 * pulls a top-level display value out before binding and stores it as innerStyles.normalDisplay,
 * renames styles.backgroundImageBack to backgroundImage, and then adjusts text alignment on
 * innerStyles. Unlike Format, no hover scene is registered. Unlike H2, the templates also cover
 * letterSpacing, textAlign and lineHeight.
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
import com.garnedor.speedcode.elementui.visitor.element.H1VoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 主标题
 *
 */
@Component
public class H1 extends LcdpComponent {
    /**
     * Runs once after the bean is constructed, mapping the type name to this class and to the
     * style class .jxd_ins_elH1.
     */
    @PostConstruct
    @Override
    public void register() {
        String className = "com.garnedor.elementui.JXDElH1";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_elH1");
    }

    @Override
    public VoidVisitor visitor() {
        return new H1VoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Each entry maps a style key to a CSS rule template with ${prefix} and ${val}
        // placeholders; normalDisplay is the key that newComponent fills from the element's
        // display value.
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("fontFamily", "${prefix} {font-family:${val};}");
        stringStringMap.put("fontSize", "${prefix} {font-size:${val};}");
        stringStringMap.put("color", "${prefix} {color:${val};}");
        stringStringMap.put("fontWeight", "${prefix} {font-weight:${val};}");
        stringStringMap.put("fontStyle", "${prefix} {font-style:${val};}");
        stringStringMap.put("textDecoration", "${prefix} {text-decoration:${val};}");
        stringStringMap.put("wordBreak", "${prefix} {word-break:${val};}");
        stringStringMap.put("letterSpacing", "${prefix} {letter-spacing:${val};}");
        stringStringMap.put("textAlign", "${prefix} {text-align:${val};}");
        stringStringMap.put("lineHeight", "${prefix} {line-height:${val};}");
        stringStringMap.put("normalDisplay", "${prefix} {display:${val};}");
        stringStringMap.put("itemAlign","${prefix}  {align-items:${val};}");
        stringStringMap.put("itemJustifyContent","${prefix} {justify-content:${val};}");
        stringStringMap.put("itemDisplay","${prefix} {display:${val};}");
        return stringStringMap;
    }

    public static H1 newComponent(JSONObject ele){
        boolean isInitDisplay = false;
        String initDisplayStyle = "";
        // display is removed from the caller's JSON so the bean is built without it. For example,
        // display "block" becomes innerStyles.normalDisplay=block, which matches the normalDisplay
        // template. The value must be a String.
        if (ToolUtil.isNotEmpty(ele.get("display"))) {
            initDisplayStyle = (String) ele.get("display");
            ele.remove("display");
            isInitDisplay = true;
        }
        H1 component = ClassAdapter.jsonObjectToBean(ele, H1.class.getName());
        if (isInitDisplay) {
            component.getInnerStyles().put("normalDisplay", initDisplayStyle);
        }
        // The old key is removed unconditionally, and an empty value is not copied to
        // backgroundImage.
        Object backgroundImg = component.getStyles().get("backgroundImageBack");
        component.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            component.getStyles().put("backgroundImage",backgroundImg);
        }
        // Alignment is applied to innerStyles here, whereas H2 and Format pass styles.
        TextAlignForVertical.setTextAlign(component,"innerStyles");
        return component;
    }
}
