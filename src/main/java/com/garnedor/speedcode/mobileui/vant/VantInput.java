/*
 * Defines the vant mobile text-input component for the code generator. At Spring startup,
 * register() ties the component id to this class, to four interaction scenes (focus, readonly,
 * disabled, checkBad) and to a root CSS class. It then calls the inherited
 * styleTemplateExchangeToStyle with the vertical template key. newComponent turns a render JSON
 * object into an instance and seeds class names and inner styles. The visitor comes from
 * InputVoidVisitor. styleTemplate() maps style keys to CSS templates: some target the root
 * element, some the inner input element, and others the placeholder and icon parts.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.InputVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 *  vant移动端输入框组件对象
 * </p>
 *
 *
 */
@Component
public class VantInput extends LcdpComponent {

    /**
     * Runs once after Spring constructs the bean. The focus scene is a pseudo-class, while the
     * others are class selectors that join the component element directly, with no leading space.
     * The exchange call comes after every factory registration for this id.
     */
    @PostConstruct
    public void register() {
        String id = "com.garnedor.mobileui.JXDMobileInput";
        ClazzFactory.register(id, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(id, "focus", ":focus");
        InteractiveClassFactory.addComponentSceneClass(id, "readonly", ".readonly");
        InteractiveClassFactory.addComponentSceneClass(id, "disabled", ".van-field--disabled");
        InteractiveClassFactory.addComponentSceneClass(id, "checkBad", ".checkBad");
        StyleFactory.addComponentClassName(id, ".jxd_ins_mobileInput");
        styleTemplateExchangeToStyle("verticalStyleTemplate", "vertical");
    }

    @Override
    public VoidVisitor visitor() {
        return new InputVoidVisitor();
    }

    /**
     * Background, padding, border and box-shadow rules go on the root selector. Text rules go on
     * the nested input, so they style the typed text and not the field frame.
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> templateMap = new HashMap<>();
        templateMap.put("padding", "${prefix}{padding:${val};}");
        templateMap.put("height", "${prefix} .van-field__body{height:${val};}${prefix} .van-field__value{height: ${val};}${prefix} .van-field__control{height:${val};}");
        templateMap.put("backgroundColor", "${prefix}{background-color:${val};z-index: auto;}");
        templateMap.put("backgroundImage", "${prefix}{background-image: ${val};}");
        templateMap.put("backgroundPosition", "${prefix}{background-position: ${val};}");
        templateMap.put("backgroundSize", "${prefix}{background-size: ${val};}");
        templateMap.put("backgroundRepeat", "${prefix}{background-repeat: ${val};}");
        templateMap.put("letterSpacing", "${prefix} input{letter-spacing:${val};}");
        templateMap.put("textAlign", "${prefix} input{text-align:${val};}");
        templateMap.put("fontFamily", "${prefix} input{font-family:${val};}");
        templateMap.put("fontSize", "${prefix} input{font-size:${val};}");
        // The color goes into both color and -webkit-text-fill-color, and opacity is set to 1.
        // This makes the chosen value the one shown in WebKit browsers, where input text can be
        // dimmed.
        templateMap.put("color", "${prefix} input{" +
                "color:${val}; " +
                "-webkit-text-fill-color: ${val}; " +
                "-webkit-opacity: 1; " +
                "opacity: 1;" +
                "}");
        templateMap.put("fontWeight", "${prefix} input{font-weight:${val};}");
        templateMap.put("fontStyle", "${prefix} input{font-style:${val};}");
        templateMap.put("textDecoration", "${prefix} input{text-decoration:${val};}");
        templateMap.put("borderTop", "${prefix} {border-top:${val};}");
        templateMap.put("borderRight", "${prefix} {border-right:${val};}");
        templateMap.put("borderBottom","${prefix} {border-bottom:${val};}");
        templateMap.put("borderLeft", "${prefix} {border-left:${val};}");
        templateMap.put("borderRadius", "${prefix} {border-radius:${val};}");
        templateMap.put("boxShadow", "${prefix} {box-shadow:${val};}");
        // These placeholder rules use the -webkit-input-placeholder vendor pseudo-element, so they
        // apply only in browsers that support that prefix.
        templateMap.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{" +
                "color:${val}; " +
                "-webkit-text-fill-color: ${val}; " +
                "-webkit-opacity: 1; " +
                "opacity: 1;" +
                "}");
        templateMap.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        templateMap.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        templateMap.put("placeholderFontFamily", "${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        templateMap.put("placeholderFontWeight", "${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        templateMap.put("placeholderFontStyle", "${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        // This targets the root's ::after pseudo-element, not the root border. It stays separate
        // from borderBottom.
        templateMap.put("borderBottomAfter", "${prefix}::after{border-bottom:${val};}");
        templateMap.put("iconColor", "${prefix} .van-field__right-icon{color: ${val};}");
        templateMap.put("iconSize", "${prefix} .van-field__right-icon .van-icon{font-size: ${val};}");
        return templateMap;
    }

    public static VantInput newComponent(JSONObject jsonObject) {
        // The backgroundImageBack key is always removed from the outer styles. Its value replaces
        // backgroundImage only when it is non-null.
        VantInput vantInput = ClassAdapter.jsonObjectToBean(jsonObject, VantInput.class.getName());
        Object backgroundImage = vantInput.getStyles().get("backgroundImageBack");
        vantInput.getStyles().remove("backgroundImageBack");
        if (backgroundImage != null) {
            vantInput.getStyles().put("backgroundImage", backgroundImage);
        }
        // The hydrated class is added on every build, after the JSON mapping, so the input JSON
        // cannot leave it out.
        vantInput.getClassNames().add("hydrated");
        vantInput.getInnerStyles().put("paddingCell", "0");
        // The borderBottomAfter template turns this 0 into "${prefix}::after{border-bottom:0;}".
        // So a new input starts with no bottom line on its pseudo-element until the key is
        // overwritten.
        vantInput.getInnerStyles().put("borderBottomAfter", "0");
        return vantInput;
    }
}
