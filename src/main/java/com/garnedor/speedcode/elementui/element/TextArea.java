/*
 * Defines the text area component for the code generator. At startup a Spring-managed instance
 * registers its front-end class name with the factories, along with the CSS selectors for its
 * interaction states, a "native" modifier for click events and its root CSS class. newComponent
 * turns a JSON description into a TextArea and then adjusts its inner styles: it copies the
 * checkBad error colour, renames backgroundImageBack to backgroundImage and derives the textarea
 * height in pixels. styleTemplate has an entry for each of those keys, so the adjusted values can
 * be written out as CSS rules. visitor supplies the TextAreaVoidVisitor used for the rest of
 * generation.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.ModifierFactory;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventPreHandler;
import com.garnedor.speedcode.elementui.visitor.element.TextAreaVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description 文本域组件
 *
 */
@Component
public class TextArea extends LcdpComponent {

    /**
     * Spring calls this once, after the bean is built, so the factories are filled only when this
     * class is picked up as a component.
     */
    @PostConstruct
    public void register() {
        // Every registration below is keyed by this one string, so changing it changes the key the
        // factories store this component's data under.
        String clazzName = "com.garnedor.elementui.JXDElTextArea";
        ClazzFactory.register(clazzName, this.getClass().getName());
        // The hover selector excludes the disabled, readonly and checkBad states, so hover styling
        // cannot override those states.
        InteractiveClassFactory.addComponentSceneClass(clazzName,
            "hover", ":hover:not(.is-disabled):not(.jxd_ins_elTextAreaReadonly):not(" +
                    ".checkBad)");
        // Readonly styling applies only while checkBad is absent, so the error state takes
        // precedence over readonly.
        InteractiveClassFactory.addComponentSceneClass(clazzName,
                "readonly", ".el-textarea.jxd_ins_elTextAreaReadonly:not(.checkBad)");
        InteractiveClassFactory.addComponentSceneClass(clazzName,
                "disabled", ".el-textarea.is-disabled");
        // This checkBad scene is the same name newComponent looks up in getInteractions to find
        // the error colour.
        InteractiveClassFactory.addComponentSceneClass(clazzName,
                "checkBad", ".checkBad");
        // :focus-within matches while the textarea inside the wrapper has focus, not only when the
        // wrapper itself is focused.
        InteractiveClassFactory.addComponentSceneClass(clazzName,
                "focus", ":focus-within:not(.checkBad)");
        ModifierFactory.addComponentEventModifier(clazzName, "click", "native");
        StyleFactory.addComponentClassName(clazzName, ".jxd_ins_elTextArea");
    }

    @Override
    public VoidVisitor visitor() {
        return new TextAreaVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // A new map is built on every call, so a caller can change the result without affecting
        // later calls.
        Map<String, String> map = new HashMap<>();
        map.put("overflow", "${prefix}{overflow:${val};}");
        map.put("backgroundColor", "${prefix} textarea{background-color:${val};}");
        map.put("backgroundImage", "${prefix} textarea{background-image:${val};}");
        map.put("backgroundPosition","${prefix} textarea{background-position:${val};}");
        map.put("backgroundSize", "${prefix} textarea{background-size:${val};}");
        map.put("backgroundRepeat", "${prefix} textarea{background-repeat:${val};}");
        // newComponent fills this key from the component height; a height of 120 becomes "120px"
        // and produces textarea{height:120px;}.
        map.put("textAreaHeight", "${prefix} textarea{height:${val};}");
        map.put("placeholderColor", "${prefix} textarea::-webkit-input-placeholder{color:${val};}");
        map.put("placeholderFontsize", "${prefix} textarea::-webkit-input-placeholder{font-size:${val};}");
        map.put("placeholderTextalign", "${prefix} textarea::-webkit-input-placeholder{text-align:${val};}");
        map.put("placeholderFontFamily", "${prefix} textarea::-webkit-input-placeholder{font-family:${val};}");
        map.put("placeholderFontWeight", "${prefix} textarea::-webkit-input-placeholder{font-weight:${val};}");
        map.put("placeholderFontStyle", "${prefix} textarea::-webkit-input-placeholder{font-style:${val};}");
        map.put("padding", "${prefix} textarea{padding:${val};}");
        // Font family, weight and style each emit two rules so that the placeholder text matches
        // the typed text.
        map.put("fontFamily", "${prefix} textarea{font-family:${val};} ${prefix} textarea::-webkit-input-placeholder{font-family:${val};}");
        map.put("fontSize", "${prefix} textarea{font-size:${val};}");
        map.put("color", "${prefix} textarea{color:${val};}");
        map.put("fontWeight", "${prefix} textarea{font-weight:${val};} ${prefix} textarea::-webkit-input-placeholder{font-weight:${val};}");
        map.put("textDecoration", "${prefix} textarea{text-decoration:${val};}");
        map.put("textAlign", "${prefix} textarea{text-align:${val};}");
        map.put("borderTop", "${prefix} textarea{border-top:${val};}");
        map.put("borderLeft", "${prefix} textarea{border-left:${val};}");
        map.put("borderRight", "${prefix} textarea{border-right:${val};}");
        map.put("borderBottom","${prefix} textarea{border-bottom:${val};}");
        map.put("borderRadius", "${prefix} textarea{border-radius:${val};}");
        map.put("boxShadow", "${prefix} textarea{box-shadow:${val};}");
        map.put("lineHeight", "${prefix} textarea{line-height:${val};}");
        map.put("letterSpacing", "${prefix} textarea{letter-spacing:${val};}");
        map.put("fontStyle", "${prefix} textarea{font-style:${val};} ${prefix} textarea::-webkit-input-placeholder{font-style:${val};}");
        // The :after pseudo-element is placed absolutely, 14px below the box at 12px font size, so
        // the error message sits under the field.
        map.put("errorFontColor", "${prefix}:after{color:${val};position:absolute;left:0;bottom:-14px;font-size:12px;}");
        // Sets only the colour of that message; newComponent fills this key from the checkBad
        // interaction.
        map.put("checkBadMsgColor", "${prefix}:after{color:${val};}");
        return map;
    }

    /**
     * @Description 根据 JSON 构建文本域组件
     */
    public static TextArea newComponent(JSONObject jsonObject) {
        // The JSON is bound to a new bean by class name, and the result is cast back to TextArea.
        TextArea newComponent = ((TextArea) ClassAdapter.jsonObjectToBean(jsonObject, TextArea.class.getName()));
        EventPreHandler.dealDisabled(newComponent);
        // The interactions map is keyed by the scene names registered above; checkBad may be
        // missing or have no inner styles, which is why each level is checked before it is read.
        Map<String, DefaultStyle> type = newComponent.getInteractions();
        DefaultStyle checkBad = type.get("checkBad");
        if (ToolUtil.isNotEmpty(checkBad) && ToolUtil.isNotEmpty(checkBad.getInnerStyles())) {
            Object color = checkBad.getInnerStyles().get("errorFontColor");
            if (ToolUtil.isNotEmpty(color)) {
                // An errorFontColor of "#f00" under checkBad becomes checkBadMsgColor "#f00" on
                // the component itself, which the template renders as :after{color:#f00;}.
                newComponent.getInnerStyles().put("checkBadMsgColor", color);
            }
        }
        //将 backgroundImageBack 转为 backgroundImage
        Object backgroundImg = newComponent.getInnerStyles().get("backgroundImageBack");
        // The raw key is removed whether or not it holds a value; only a non-empty image is put
        // back under backgroundImage.
        newComponent.getInnerStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            newComponent.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        // The height must be non-null here, or toString throws. An integer height of 200 gives
        // "200px".
        newComponent.getInnerStyles().put("textAreaHeight", (newComponent.getHeight().toString()).concat("px"));
        return newComponent;
    }
}
