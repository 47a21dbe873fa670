/*
 * Binds the designer's JXDMobileTextArea component to this bean and supplies what code generation
 * needs for a textarea field: a TextAreaVoidVisitor, CSS rule templates, and a factory that builds
 * an instance from JSON with default inner styles. Registration runs after Spring constructs the
 * bean. It files the class name, the root selector and three interaction scenes (readonly,
 * disabled, checkBad) with their selectors under one key, then calls styleTemplateExchangeToStyle.
 * newComponent reads the showWordLimit prop to decide how tall the field body is.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.TextAreaVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class VantTextArea extends LcdpComponent {


    @PostConstruct
    public void register() {
        final String key = "com.garnedor.mobileui.JXDMobileTextArea";
        ClazzFactory.register(key, this.getClass().getName());
        // Pairs each interaction scene name with a CSS selector under the component key. The
        // disabled scene uses Vant's own .van-field--disabled class instead of a custom one.
        InteractiveClassFactory.addComponentSceneClass(key, "readonly", ".readonly");
        InteractiveClassFactory.addComponentSceneClass(key, "disabled", ".van-field--disabled");
        InteractiveClassFactory.addComponentSceneClass(key, "checkBad", ".checkBad");
        StyleFactory.addComponentClassName(key, ".jxd_ins_mobileTextarea");
        styleTemplateExchangeToStyle("verticalStyleTemplate", "vertical");

    }

    @Override
    public VoidVisitor visitor() {
        return new TextAreaVoidVisitor();
    }

    /**
     * Most rules target the inner textarea or .van-field__body rather than the root, so font,
     * alignment and color reach the text itself. The root rules cover padding, background, borders
     * and shadow.
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplate = new HashMap<>();
        styleTemplate.put("padding", "${prefix}{padding:${val};}");
        styleTemplate.put("height",  "${prefix} .van-field__body{height:${val};}");
        styleTemplate.put("backgroundColor", "${prefix}{background-color:${val};}");
        styleTemplate.put("backgroundImage", "${prefix}{background-image:${val};}");
        styleTemplate.put("backgroundPosition", "${prefix}{background-position:${val};}");
        styleTemplate.put("backgroundSize", "${prefix}{background-size:${val};}");
        styleTemplate.put("backgroundRepeat", "${prefix}{background-repeat:${val};}");
        styleTemplate.put("letterSpacing", "${prefix} textarea{letter-spacing:${val};}");
        styleTemplate.put("textAlign", "${prefix} textarea{text-align:${val};}");
        styleTemplate.put("placeholderTextAlign", "${prefix} textarea::-webkit-input-placeholder{text-align:${val};}");
        styleTemplate.put("fontFamily", "${prefix} textarea{font-family:${val};}");
        styleTemplate.put("fontSize", "${prefix} textarea{font-size:${val};}");
        styleTemplate.put("lineHeight", "${prefix} .van-field__body{line-height:${val};}");
        // Setting -webkit-text-fill-color and full opacity alongside color keeps the chosen color
        // where WebKit paints text from text-fill-color or fades it, as it does in disabled
        // fields. The placeholderColor rule does the same for the placeholder.
        styleTemplate.put("color", "${prefix} textarea{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
        styleTemplate.put("fontWeight", "${prefix} textarea{font-weight:${val};}");
        styleTemplate.put("fontStyle", "${prefix} textarea{font-style:${val};}");
        styleTemplate.put("textDecoration", "${prefix} textarea{text-decoration:${val};}");
        styleTemplate.put("borderTop", "${prefix} {border-top:${val};}");
        styleTemplate.put("borderRight", "${prefix} {border-right:${val};}");
        styleTemplate.put("borderBottom", "${prefix}{border-bottom:${val};}");
        styleTemplate.put("borderLeft", "${prefix}{border-left:${val};}");
        styleTemplate.put("borderRadius", "${prefix}{border-radius:${val};}");
        styleTemplate.put("placeholderColor",
                "${prefix} textarea::-webkit-input-placeholder{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
        styleTemplate.put("placeholderFontSize",  "${prefix} textarea::-webkit-input-placeholder{font-size:${val};}");
        styleTemplate.put("placeholderFontWeight",  "${prefix} textarea::-webkit-input-placeholder{font-weight:${val};}");
        styleTemplate.put("placeholderFontStyle", "${prefix} textarea::-webkit-input-placeholder{font-style:${val};}");
        styleTemplate.put("limitFontSize", "${prefix} .van-field__word-limit{font-size:${val};}");
        // Targets the root's ::after pseudo-element, whose bottom border newComponent sets to 0 by
        // default.
        styleTemplate.put("borderBottomAfter", "${prefix}::after{border-bottom:${val};}");
        styleTemplate.put("textareaHeight", "${prefix} textarea{height:${val};}");
        styleTemplate.put("boxShadow", "${prefix}{box-shadow:${val};}");
        styleTemplate.put("limitFontSize", "${prefix} .van-field__word-limit{font-size:${val};}");
        styleTemplate.put("limitColor", "${prefix} .van-field__word-limit{color:${val};}");
        return styleTemplate;
    }

    /**
     * 构建
     */
    public static VantTextArea newComponent(JSONObject jsonObject) {
        VantTextArea component = (VantTextArea) ClassAdapter.jsonObjectToBean(jsonObject, VantTextArea.class.getName());
        // Unlike in the swipe, backgroundImageBack is read from and removed from innerStyles
        // itself, then stored as backgroundImage only when it is present. A null value leaves any
        // existing backgroundImage unchanged.
        Object backgroundImg = component.getInnerStyles().get("backgroundImageBack");
        component.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            component.getInnerStyles().put("backgroundImage",backgroundImg);
        }
        component.getClassNames().add("hydrated");
        // A 0 bottom border on ::after leaves the borderBottom rule as the only bottom line. These
        // puts replace any JSON value under the same keys.
        component.getInnerStyles().put("borderBottomAfter","0");
        component.getInnerStyles().put("placeholderFontStyle","normal");
        component.getInnerStyles().put("textareaHeight","100% !important");
        // The cast throws ClassCastException if the prop holds a non-Boolean value, such as the
        // string "true". A missing prop gives null, which Boolean.TRUE.equals treats as false, so
        // the else branch runs.
        Boolean showWordLimit = (Boolean) component.getProps().get("showWordLimit");
        if(Boolean.TRUE.equals(showWordLimit)){
            // Leaves 21px under the field body for the word-limit line. For example, in a 100px
            // tall field the body gets 79px. The !important lets this height override competing
            // height rules.
            component.getInnerStyles().put("height","calc(100% - 21px) !important");
        }else{
            component.getInnerStyles().put("height","100% !important");
        }
        component.getInnerStyles().put("limitFontSize","12px");
        component.getInnerStyles().put("limitColor","#C0C4CC");
        return component;
    }
}
