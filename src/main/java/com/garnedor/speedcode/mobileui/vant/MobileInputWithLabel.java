/*
 * Registers a labelled mobile input component with the code generator when Spring starts it, maps
 * designer style keys to CSS rule templates, and builds component instances from designer JSON.
 * register runs after the bean is built. It binds the component id to this class, records the
 * selectors for the focus, readonly, disabled and checkBad states, and records the root class
 * name. In each template, ${prefix} stands before every selector and ${val} marks where the style
 * value goes. newComponent fills inner styles whose keys match these templates, so a padding,
 * borderBottomAfter or paddingLabel value set there lines up with an entry below.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.MobileInputWithLabelVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @description: 带标题的输入框
 */
@Component
public class MobileInputWithLabel extends LcdpComponent {

    /**
     * Runs once after Spring constructs the bean, so the registries are filled before any
     * component of this id is built.
     */
    @PostConstruct
    public void register() {
        // The same id string is the key for every registry call below, so all of them must use
        // this exact value.
        String id = "com.garnedor.mobileui.JXDMobileInputWithLabel";
        ClazzFactory.register(id,this.getClass().getName());
        // Each call pairs a state name with the selector text for that state. Pseudo-classes such
        // as ":focus" and class selectors such as ".readonly" are both accepted.
        InteractiveClassFactory.addComponentSceneClass(id, "focus", ":focus");
        InteractiveClassFactory.addComponentSceneClass(id, "readonly", ".readonly");
        InteractiveClassFactory.addComponentSceneClass(id, "disabled", ".van-field--disabled");
        InteractiveClassFactory.addComponentSceneClass(id, "checkBad", ".checkBad");
        StyleFactory.addComponentClassName(id, ".jxd-inputWithLabel-mobile");
        // Passes the template name "verticalStyleTemplate" and the style name "vertical" to the
        // inherited method.
        super.styleTemplateExchangeToStyle("verticalStyleTemplate", "vertical");
    }

    @Override
    public VoidVisitor visitor() {
        return new MobileInputWithLabelVoidVisitor();
    }


    /**
     * Keys are designer style names. One key can emit several rules; for example, fontSize "14px"
     * sets the font size on both the input and the label.
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> superMap = new HashMap<>();
        // Width applies to the label only. For example, "80px" gives a label 80px wide that stays
        // on one line and cuts longer text with an ellipsis.
        superMap.put("width", "${prefix} .label-inner-div{width:${val};overflow: hidden;text-overflow: ellipsis; white-space: nowrap;}");
        // Height is written to the label, the field body and the input together, so the three stay
        // the same height.
        superMap.put("height", "${prefix} .label-inner-div{height:${val};}${prefix} .van-field__body{height:${val};}${prefix} input{height:${val};}");
        superMap.put("letterSpacing", "${prefix} input{letter-spacing:${val};}${prefix} .label-inner-div{letter-spacing:${val};}");
        superMap.put("textAlign", "${prefix} input{text-align:${val};}${prefix} .label-inner-div{text-align:${val};}");
        superMap.put("fontFamily", "${prefix} input{font-family:${val};}${prefix} .label-inner-div{font-family:${val};}");
        superMap.put("fontSize", "${prefix} input{font-size:${val};}${prefix} .label-inner-div{font-size:${val};}");
        // Besides setting the colour, this unsets -webkit-text-fill-color on a disabled control,
        // so the text colour comes from color alone.
        superMap.put("color", "${prefix} input{color:${val};}${prefix} .van-field__control:disabled{-webkit-text-fill-color:unset;}${prefix} .label-inner-div{color:${val};}");
        superMap.put("fontWeight", "${prefix} input{font-weight:${val};}${prefix} .label-inner-div{font-weight:${val};}");
        superMap.put("fontStyle", "${prefix} input{font-style:${val};}${prefix} .label-inner-div{font-style:${val};}");
        superMap.put("textDecoration", "${prefix} input{text-decoration:${val};}${prefix} .label-inner-div{text-decoration:${val};}");
        superMap.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val};}");
        superMap.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        superMap.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        superMap.put("placeholderFontFamily", "${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        superMap.put("placeholderFontWeight", "${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        superMap.put("placeholderFontStyle", "${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        // newComponent always writes "0" for this key, so a designer value never reaches this
        // rule.
        superMap.put("borderBottomAfter", "${prefix}::after{border-bottom:${val};}");
        superMap.put("iconColor","${prefix} .van-field__right-icon{color: ${val};}");
        superMap.put("iconSize","${prefix} .van-field__right-icon .van-icon{font-size: ${val};}");
        superMap.put("backgroundColor","${prefix} .van-cell{background-color: ${val};}");
        // newComponent defaults this key to "0" through putIfAbsent, so the cell has no padding
        // unless the JSON set a padding.
        superMap.put("padding","${prefix} .van-cell{padding: ${val};}");
        superMap.put("fieldPadding", "${prefix} .van-field__body{padding: ${val};}");
        superMap.put("paddingLabel", "${prefix} .label-inner-div{padding: ${val};}");

        return superMap;
    }

    /**
     * Builds the component from designer JSON. The value under backgroundImageBack moves to
     * backgroundImage; the key is written only when a value was stored.
     */
    public static MobileInputWithLabel newComponent(JSONObject object) {
        // The cast holds only if jsonObjectToBean returns an object of the class whose name is
        // passed to it.
        MobileInputWithLabel mobileInputWithLabel = (MobileInputWithLabel) ClassAdapter.jsonObjectToBean(object, MobileInputWithLabel.class.getName());
        Object backgroundImg = mobileInputWithLabel.getStyles().get("backgroundImageBack");
        // The back key is removed whether or not it held a value. A non-null value of any kind,
        // even an empty string, is copied to backgroundImage.
        mobileInputWithLabel.getStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            mobileInputWithLabel.getStyles().put("backgroundImage", backgroundImg);
        }
        //拼接hydrated类名
        mobileInputWithLabel.getClassNames().add("hydrated");
        // No cell padding unless the designer set one; borderBottomAfter 0 and "0 8px" around the
        // title always override the JSON.
        mobileInputWithLabel.getInnerStyles().putIfAbsent("padding", "0");
        mobileInputWithLabel.getInnerStyles().put("borderBottomAfter", "0");
        mobileInputWithLabel.getInnerStyles().put("paddingLabel", "0 8px");
        return mobileInputWithLabel;
    }

}
